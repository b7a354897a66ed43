package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Gym implements Serializable, Parcelable {
	private static final long serialVersionUID = -2621713482390040658L;

	private String city;
	private String country;
	private String id;
	private String name;
	private String state;
	private String studio;
	private boolean favorite;
	private Integer studio_id;
	private Integer location_id;

	public Gym() {
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Gym)) return false;
		Gym other = (Gym) o;
		if (other.getId() == null) return false;
		return other.getId().equals(this.getId());
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the locationID
	 */
	public Integer getLocationID() {
		return location_id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the studio
	 */
	public String getStudio() {
		return studio;
	}

	/**
	 * @return the studioID
	 */
	public Integer getStudioID() {
		return studio_id;
	}

	
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @param location_id
	 *            the locationID to set
	 */
	public void setLocationID(Integer location_id) {
		this.location_id = location_id; 
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param studio
	 *            the studio to set
	 */
	public void setStudio(String studio) {
		this.studio = studio;
	}

	/**
	 * @param studio_id
	 *            the studioID to set
	 */
	public void setStudioID(Integer studio_id) {
		this.studio_id = studio_id; 
	}

	@Override
	public String toString() {
		return "Gym [city=" + city + ", country=" + country + ", id=" + id
				+ ", name=" + name + ", state=" + state + ", studio=" + studio
				+ ", studioID= " + studio_id + ", locationID="
				+ location_id + "]";
	}


	public static final Parcelable.Creator<Gym> CREATOR = new Parcelable.Creator<Gym>() {
        /** 
         * Creates a Gym and fills its fields from the given parcel.
         */
        public Gym createFromParcel(Parcel i) {
            return new Gym(i);
        }
 
        /**
         * Creates an array of Gym of the given size.
         */
        public Gym[] newArray(int size) {
            return new Gym[size];
        }
    };


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(state);
		dest.writeString(studio);
		dest.writeValue(studio_id);
		dest.writeValue(location_id);
	}
	
	protected Gym(Parcel in) {
		city = in.readString();
		country = in.readString();
		id = in.readString();
		name = in.readString();
		state = in.readString();
		studio = in.readString();
		studio_id = (Integer) in.readValue(Integer.class.getClassLoader());
		location_id = (Integer) in.readValue(Integer.class.getClassLoader());
	}
}
