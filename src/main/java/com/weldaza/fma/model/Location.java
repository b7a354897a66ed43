/*
 * Holds one location record as nullable boxed fields, so any field can be absent. It can be sent
 * in two ways: by Java serialization, or as an Android Parcel through writeToParcel, the Parcel
 * constructor and CREATOR. Those three must agree on the field order. ScheduleItem nests a
 * Location in its own Parcel through the same CREATOR.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Location implements Cloneable, Serializable, Parcelable {

	/**
	 * Java serialization checks this value, so changing it makes previously serialized Location
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = 940692999445733506L;

	/**
	 * Numeric and boolean fields are boxed so that a missing value stays null instead of becoming
	 * 0 or false, and writeValue carries that null through a Parcel.
	 */
	private Integer id;
	private Integer siteId;
	private String businessDescription;
	private Integer facilitySquareFeet;
	private Integer treatmentRooms;
	private Boolean hasClasses;
	private String name;
	private String address;
	private String address2;
	private String phone;
	private String city;
	private String stateProvCode;
	private String postalCode;
	private Double latitude;
    private Double longitude;
    private String description;
	
	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public Location() {}

	public String getAddress() {
		return address;
	}

	public String getAddress2() {
		return address2;
	}

	public String getBusinessDescription() {
		return businessDescription;
	}

	public String getCity() {
		return city;
	}

    public String getDescription() { return description; }
	public Integer getFacilitySquareFeet() {
		return facilitySquareFeet;
	}

	public Boolean getHasClasses() {
		return hasClasses;
	}

	public Integer getId() {
		return id;
	}

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public Integer getSiteId() {
		return siteId;
	}

	public String getStateProvCode() {
		return stateProvCode;
	}

	public Integer getTreatmentRooms() {
		return treatmentRooms;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}

	public void setCity(String city) {
		this.city = city;
	}

    public void setDescription(String description) { this.description = description; }

	public void setFacilitySquareFeet(Integer facilitySquareFeet) {
		this.facilitySquareFeet = facilitySquareFeet;
	}

	public void setHasClasses(Boolean hasClasses) {
		this.hasClasses = hasClasses;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	public void setStateProvCode(String stateProvCode) {
		this.stateProvCode = stateProvCode;
	}

	public void setTreatmentRooms(Integer treatmentRooms) {
		this.treatmentRooms = treatmentRooms;
	}

	@Override
	public String toString() {
		// Concatenates every field, so null fields appear as the text "null".
		return "Location [id=" + id + ", siteId=" + siteId
				+ ", businessDescription=" + businessDescription
				+ ", facilitySquareFeet=" + facilitySquareFeet
				+ ", treatmentRooms=" + treatmentRooms + ", hasClasses="
				+ hasClasses + ", name=" + name + ", address=" + address
				+ ", address2=" + address2 + ", phone=" + phone + ", city="
				+ city + ", stateProvCode=" + stateProvCode + ", postalCode="
				+ postalCode + ", latitude=" + latitude + ", longitude="
				+ longitude + ", description=" + description + "]";
	}

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel stores values by position only, so this write order must match the read order
        // in Location(Parcel) exactly. Moving or adding a field on one side shifts every later
        // value. writeValue writes a type tag before the value, which lets a null Integer or
        // Double come back as null.
        dest.writeValue(this.id);
        dest.writeValue(this.siteId);
        // writeString records null Strings, and readString returns them as null.
        dest.writeString(this.businessDescription);
        dest.writeValue(this.facilitySquareFeet);
        dest.writeValue(this.treatmentRooms);
        dest.writeValue(this.hasClasses);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.address2);
        dest.writeString(this.phone);
        dest.writeString(this.city);
        dest.writeString(this.stateProvCode);
        dest.writeString(this.postalCode);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.description);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. readValue returns an Object
     * tagged with its type, so each value is cast back to its boxed type; a value written as null
     * reads as null.
     */
    protected Location(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.siteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessDescription = in.readString();
        this.facilitySquareFeet = (Integer) in.readValue(Integer.class.getClassLoader());
        this.treatmentRooms = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hasClasses = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.address = in.readString();
        this.address2 = in.readString();
        this.phone = in.readString();
        this.city = in.readString();
        this.stateProvCode = in.readString();
        this.postalCode = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.description = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a Location,
     * for example through readParcelable in ScheduleItem, so the field must keep that name and
     * modifiers.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        // Returns an array of the requested size with every element null, for Parcel code that
        // reads typed arrays.
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
