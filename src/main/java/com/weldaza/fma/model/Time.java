/*
 * Wraps a single date and time so it can be passed between Android components as a Parcelable.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Time implements Parcelable {

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    private Date dateTime;

    public Time() {
    }

    protected Time(Parcel in) {
        long time = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date, so it reads back as null.
        dateTime = time == -1 ? null : new Date(time);
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 milliseconds, since a long cannot hold null.
        dest.writeLong(dateTime != null ? dateTime.getTime() : -1);
    }

    @Override
    public String toString() {
        return "Time [dateTime=" + dateTime + "]";
    }
}
