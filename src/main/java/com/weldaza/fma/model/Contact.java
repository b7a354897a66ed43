package com.weldaza.fma.model;

import com.weldaza.fma.data.SiteContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact implements SiteContact, Serializable {
	private static final long serialVersionUID = 833384507478090602L;
	
	private String address;
	private String address2;
	private String comments;
	private String email;
	private java.util.ArrayList<ExtraLink> extraLinks;
	private String facebook;
	private String friday;
	private Double latitude;
	private String locationid;
	private Double longitude;
	private String monday;
	private String phone;
	private String saturday;
	private String siteid;
	private String sunday;
	private String thursday;
	private String title;
	private String tuesday;
	private String twitter;
	private String website;
	private String wednesday;
	
	
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}
	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @return the extraLinks
	 */
	public List<ExtraLink> getExtraLinks() {
		return extraLinks;
	}
	/**
	 * <b>This function is deprecated.</b>
	 * @return the facebook
	 */
	@Deprecated
	public String getFacebook() {
		return facebook;
	}
	/**
	 * @return the friday
	 */
	public String getFriday() {
		return friday;
	}
	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}
	@Override
	public String getLocationid() {
		return locationid;
	}
	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}
	/**
	 * @return the monday
	 */
	public String getMonday() {
		return monday;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @return the saturday
	 */
	public String getSaturday() {
		return saturday;
	}
	@Override
	public String getSiteid() {
		return siteid;
	}
	/**
	 * @return the sunday
	 */
	public String getSunday() {
		return sunday;
	}
	/**
	 * @return the thursday
	 */
	public String getThursday() {
		return thursday;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @return the tuesday
	 */
	public String getTuesday() {
		return tuesday;
	}
	/**
	 * <b>This function is deprecated.</b>
	 * @return the twitter
	 */
	@Deprecated
	public String getTwitter() {
		return twitter;
	}
	/**
	 * @return the website
	 */
	public String getWebsite() {
		return website;
	}
	/**
	 * @return the wednesday
	 */
	public String getWednesday() {
		return wednesday;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param address2 the address2 to set
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @param extraLinks the extraLinks to set
	 */
	public void setExtraLinks(java.util.ArrayList<ExtraLink> extraLinks) {
		this.extraLinks = extraLinks;
	}
	/**
	 * @param facebook the facebook to set
	 */
	@Deprecated
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	/**
	 * @param friday the friday to set
	 */
	public void setFriday(String friday) {
		this.friday = friday;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @param locationid the locationid to set
	 */
	public void setLocationid(String locationid) {
		this.locationid = locationid;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @param monday the monday to set
	 */
	public void setMonday(String monday) {
		this.monday = monday;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @param saturday the saturday to set
	 */
	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}
	/**
	 * @param siteid the siteid to set
	 */
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	/**
	 * @param sunday the sunday to set
	 */
	public void setSunday(String sunday) {
		this.sunday = sunday;
	}
	/**
	 * @param thursday the thursday to set
	 */
	public void setThursday(String thursday) {
		this.thursday = thursday;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param tuesday the tuesday to set
	 */
	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}
	/**
	 * @param twitter the twitter to set
	 */
	@Deprecated
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	/**
	 * @param website the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}
	/**
	 * @param wednesday the wednesday to set
	 */
	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}
	@Override
	public String toString() {
		return "Contact [address=" + address + ", address2=" + address2
				+ ", comments=" + comments + ", email=" + email + ", facebook="
				+ facebook + ", friday=" + friday + ", locationid="
				+ locationid + ", monday=" + monday + ", phone=" + phone
				+ ", saturday=" + saturday + ", siteid=" + siteid + ", sunday="
				+ sunday + ", thursday=" + thursday + ", title=" + title
				+ ", tuesday=" + tuesday + ", twitter=" + twitter
				+ ", wednesday=" + wednesday + ", website=" + website
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", extraLinks=" + extraLinks + "]";
	}
}
