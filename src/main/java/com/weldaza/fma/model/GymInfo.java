/*
 * Bundles one gym's contact, settings, promo groups and schedule-editing links, and derives
 * numeric site and location ids from the contact's string fields. The ids are parsed on first
 * request and cached in transient fields. They are therefore recomputed after deserialization and
 * reset whenever setContact replaces the contact.
 */
package com.weldaza.fma.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class GymInfo implements Serializable {
	private static final long serialVersionUID = 6016333513054812001L;
	
	/**
	 * Null means the id has not been parsed yet. The field is transient, so the cache is rebuilt
	 * from contact after the object is deserialized.
	 */
	private transient Integer siteId;
	private transient Integer siteLocationId;
	private Contact         contact;
	private String			gymId;
	private GymLiveEdit     liveEdit;
	private List<PromosGroup> promosGroups;
	private GymSettings 	settings;
	
	public Contact getContact() {
		return contact;
	}
	
	public String getGymId() {
		return gymId;
	}
	
	public GymLiveEdit getLiveEdit() {
		return liveEdit;
	}
	
	public List<PromosGroup> getPromosGroups() {
		return promosGroups;
	}
	
	public GymSettings getSettings() {
		return settings;
	}
	
	/**
	 * A missing, empty or non-numeric site id becomes 0; for example, "12a" logs the parse error
	 * and returns 0. The result is cached, so later changes inside the same Contact object are not
	 * picked up.
	 */
	public int getSiteId() {
		if (siteId == null) {
			if (getContact() != null && !TextUtils.isEmpty(getContact().getSiteid())) {
				try {
					siteId = Integer.valueOf(getContact().getSiteid());
				} catch (NumberFormatException e){
					Timber.e(e, "Could not parse siteId string: %s", getContact().getSiteid());
					siteId = 0;
				}
			} else {
				siteId = 0;
			}
		}
		return siteId;
	}
	
	/**
	 * Works the same way as getSiteId, but falls back to -1 instead of 0, so a missing or
	 * unparsable location stays distinct from location 0.
	 */
	public int getSiteLocationId() {
		if (siteLocationId == null) {
			if (getContact() != null && !TextUtils.isEmpty(getContact().getLocationid())) {
				try {
					siteLocationId = Integer.valueOf(getContact().getLocationid());
				} catch (NumberFormatException e){
					Timber.e(e, "Could not parse siteLocationId string: %s", getContact().getLocationid());
					siteLocationId = -1;
				}
			} else {
				siteLocationId = -1;
			}
		}
		return siteLocationId;
	}
	
	/**
	 * Clearing both caches makes the next getter call parse the new contact's ids.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
		siteId = null;
		siteLocationId = null;
	}
	
	public void setGymId(String gymId) {
		this.gymId = gymId;
	}

	public void setLiveEdit(GymLiveEdit liveEdit) {
		this.liveEdit = liveEdit;
	}
	
	public void setPromosGroups(List<PromosGroup> promosGroups) {
		this.promosGroups = promosGroups;
	}

	public void setSettings(GymSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public String toString() {
		return "GymInfo[" +
				"gymId=" + gymId + 
				", contact= " + contact + 
				", settings=" + settings + 
				", promosGroups=" + promosGroups + 
				", liveEdit=" + liveEdit + "]";
	}
}
