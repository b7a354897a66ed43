/*
 * Describes one bookable schedule entry: its staff, session type, a start/end/bookable-end time
 * range and a Location. For Parcel transfer, nested objects go through their own Parcelable code,
 * and each Date is flattened to epoch milliseconds with -1 standing for null. clone makes a
 * shallow copy, so the copy shares its nested objects and Dates with the original.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import timber.log.Timber;

public class ScheduleItem implements Cloneable, Serializable, Parcelable {

    private static final long serialVersionUID = -8121732348842319891L;

    /**
     * Boxed so that an unset id survives as null through writeValue and readValue.
     */
    private Integer id;
	private Staff staff;
	private SessionType sessionType;
	private Date startDateTime;
	private Date endDateTime;
	private Date bookableEndDateTime;
	private Location location;

	public ScheduleItem() {}

	public Date getBookableEndDateTime() {
		return bookableEndDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public Integer getId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}
	
	public SessionType getSessionType() {
		return sessionType;
	}

	public Staff getStaff() {
		return staff;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setBookableEndDateTime(Date bookableEndDateTime) {
		this.bookableEndDateTime = bookableEndDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	@Override
	public String toString() {
		return "ScheduleItem [id=" + id + ", Staff=" + staff + ", SessionType=" + sessionType
				+ ", StartDateTime= " + startDateTime + ", EndDateTime=" + endDateTime 
				+ ", BookableEndDateTime=" + bookableEndDateTime + ", Location=" + location + "]";
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        // writeParcelable writes the object's class name and then its own data. A null reference
        // is recorded, so readParcelable returns null for it. The flags argument is 0.
        dest.writeParcelable(this.staff, 0);
        dest.writeParcelable(this.sessionType, 0);
        // Stores the Date as its getTime() milliseconds, using -1 for a null Date. The constructor
        // reverses this by turning -1 back into null.
        dest.writeLong(this.startDateTime != null ? this.startDateTime.getTime() : -1);
        dest.writeLong(this.endDateTime != null ? this.endDateTime.getTime() : -1);
        dest.writeLong(this.bookableEndDateTime != null ? this.bookableEndDateTime.getTime() : -1);
        dest.writeParcelable(this.location, 0);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. readParcelable is given each
     * nested type's class loader so it can locate that type's CREATOR, for example
     * Location.CREATOR for the location field.
     */
    protected ScheduleItem(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.staff = in.readParcelable(Staff.class.getClassLoader());
        this.sessionType = in.readParcelable(SessionType.class.getClassLoader());
        long tmpStartDateTime = in.readLong();
        this.startDateTime = tmpStartDateTime == -1 ? null : new Date(tmpStartDateTime);
        long tmpEndDateTime = in.readLong();
        this.endDateTime = tmpEndDateTime == -1 ? null : new Date(tmpEndDateTime);
        long tmpBookableEndDateTime = in.readLong();
        this.bookableEndDateTime = tmpBookableEndDateTime == -1 ? null : new Date(tmpBookableEndDateTime);
        this.location = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public ScheduleItem clone() {
        ScheduleItem obj = null;
        try {
            obj = (ScheduleItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the exception is logged through Timber and clone returns null
            // instead of throwing.
            Timber.tag("Cloe").e(e, "Error while trying to clone the object");
        }
        return obj;
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds a ScheduleItem from a
     * Parcel.
     */
    public static final Creator<ScheduleItem> CREATOR = new Creator<ScheduleItem>() {
        public ScheduleItem createFromParcel(Parcel source) {
            return new ScheduleItem(source);
        }

        public ScheduleItem[] newArray(int size) {
            return new ScheduleItem[size];
        }
    };
}
