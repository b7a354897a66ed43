/*
 * Holds one reviewable event (three ids, a location name, an end time and a type) and lets Android
 * pass it between components by flattening it into a Parcel. writeToParcel and the Parcel
 * constructor must stay in step, writing and reading three ints, a string, a long and an int in
 * the same order. A null end time or type travels as -1.
 */
package com.weldaza.fma.model.views;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ReviewEvent implements Parcelable {
    private int eventId;
    private int userId;
    private int masterLocationId;
    private String locationName;
    private Date endTime;
    private ReviewEventType type;

    public ReviewEvent(int eventId, int userId, int masterLocationId, String locationName, Date endTime, ReviewEventType type) {
        this.eventId = eventId;
        this.userId = userId;
        this.masterLocationId = masterLocationId;
        this.locationName = locationName;
        this.endTime = endTime;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain ReviewEvent, even with the same fields.
        if (o == null || ReviewEvent.class != o.getClass()) return false;

        ReviewEvent that = (ReviewEvent) o;

        if (eventId != that.eventId) return false;
        if (userId != that.userId) return false;
        if (masterLocationId != that.masterLocationId) return false;
        if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null)
            return false;
        return !(endTime != null ? !endTime.equals(that.endTime) : that.endTime != null);
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getEventId() {
        return eventId;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getMasterLocationId() {
        return masterLocationId;
    }

    public ReviewEventType getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiply-by-31 chain, so changing any hashed field
        // changes the result; null name, time or type each add 0.
        int result = eventId;
        result = 31 * result + userId;
        result = 31 * result + masterLocationId;
        result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (type != null ? type.ordinal() : 0);
        return result;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setMasterLocationId(int masterLocationId) {
        this.masterLocationId = masterLocationId;
    }

    public void setType(ReviewEventType type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; the Parcel constructor below reads back in
        // exactly this order.
        dest.writeInt(this.eventId);
        dest.writeInt(this.userId);
        dest.writeInt(this.masterLocationId);
        dest.writeString(this.locationName);
        // The end time is sent as epoch milliseconds, with -1 standing for null.
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    /**
     * Mirrors writeToParcel step for step; reading out of order would shift every later value.
     */
    protected ReviewEvent(Parcel in) {
        this.eventId = in.readInt();
        this.userId = in.readInt();
        this.masterLocationId = in.readInt();
        this.locationName = in.readString();
        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
        int tmpType = in.readInt();
        // Turns the stored ordinal back into a constant, e.g. CLASS is written as 1 and read back
        // as values()[1].
        this.type = tmpType == -1 ? null : ReviewEventType.values()[tmpType];
    }

    /**
     * Android uses this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ReviewEvent> CREATOR = new Parcelable.Creator<ReviewEvent>() {
        public ReviewEvent createFromParcel(Parcel source) {
            return new ReviewEvent(source);
        }

        public ReviewEvent[] newArray(int size) {
            return new ReviewEvent[size];
        }
    };

    /**
     * Ordinals of these constants are what is parceled, so their order fixes the numbers written.
     */
    public enum ReviewEventType {
        APPOINTMENT,
        CLASS,
        ENROLLMENT
    }
}
