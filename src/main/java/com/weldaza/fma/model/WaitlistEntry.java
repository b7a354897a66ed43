/*
 * Holds one waitlist entry for a client: the entry's id and position, the client, the class and
 * its schedule, several start and end times, the trainer, the location and whether the spot is
 * confirmed. It is filled through setters, read through a few getters, and can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and every Date goes through the same -1-means-null encoding, read
 * back by readDate.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class WaitlistEntry implements Parcelable {

    public static final Creator<WaitlistEntry> CREATOR = new Creator<WaitlistEntry>() {
        @Override
        public WaitlistEntry createFromParcel(Parcel in) {
            return new WaitlistEntry(in);
        }

        @Override
        public WaitlistEntry[] newArray(int size) {
            return new WaitlistEntry[size];
        }
    };

    private Long ID;
    private Integer position;
    private Integer classID;
    private String clientID;
    private String RSSID;
    private String firstName;
    private String lastName;
    private Integer classScheduleID;
    private Integer classDescriptionID;
    private String className;
    private String classDescription;
    private Integer sessionTypeID;
    private Date classDate;
    private Date startTime;
    private Date endTime;
    private Date startDateTime;
    private Date endDateTime;
    private Integer trainerID;
    private String trFirstName;
    private String trLastName;
    private String bio;
    private Date enrollmentDateForward;
    /**
     * Kept as a String, not a Date, so it is parceled with writeString rather than the millisecond
     * encoding.
     */
    private String requestDateTime;
    private String web;
    private Integer locationID;
    private String locationName;
    /**
     * Boxed, so it can be null; getConfirmed reports null as false.
     */
    private Boolean confirmed;

    public WaitlistEntry() {
    }

    /**
     * Any change to the field list must be made here and in writeToParcel at the same position, or
     * every later field reads the wrong bytes.
     */
    protected WaitlistEntry(Parcel in) {
        // Boxed numbers and flags go through readValue, so a null written by writeValue comes back
        // as null.
        ID = (Long) in.readValue(Long.class.getClassLoader());
        position = (Integer) in.readValue(Integer.class.getClassLoader());
        classID = (Integer) in.readValue(Integer.class.getClassLoader());
        clientID = in.readString();
        RSSID = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        classScheduleID = (Integer) in.readValue(Integer.class.getClassLoader());
        classDescriptionID = (Integer) in.readValue(Integer.class.getClassLoader());
        className = in.readString();
        classDescription = in.readString();
        sessionTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        // Five dates in a row, in the order writeToParcel writes them: classDate, startTime,
        // endTime, startDateTime, endDateTime.
        classDate = readDate(in);
        startTime = readDate(in);
        endTime = readDate(in);
        startDateTime = readDate(in);
        endDateTime = readDate(in);
        trainerID = (Integer) in.readValue(Integer.class.getClassLoader());
        trFirstName = in.readString();
        trLastName = in.readString();
        bio = in.readString();
        // This date sits between bio and requestDateTime in the stream, not with the other dates.
        enrollmentDateForward = readDate(in);
        requestDateTime = in.readString();
        web = in.readString();
        locationID = (Integer) in.readValue(Integer.class.getClassLoader());
        locationName = in.readString();
        // Read with readValue to match the writeValue of confirmed, keeping null apart from false
        // here even though getConfirmed folds them together.
        confirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        // Undoes the -1 marker for a missing date; any other long, for example 0, becomes a Date
        // that many milliseconds from the epoch.
        return time == -1 ? null : new Date(time);
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getLocationName() {
        return locationName;
    }

    public boolean getConfirmed() {
        // Returns true only for Boolean.TRUE; null and false both give false.
        return Boolean.TRUE.equals(confirmed);
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setClassID(Integer classID) {
        this.classID = classID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setRSSID(String RSSID) {
        this.RSSID = RSSID;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setClassScheduleID(Integer classScheduleID) {
        this.classScheduleID = classScheduleID;
    }

    public void setClassDescriptionID(Integer classDescriptionID) {
        this.classDescriptionID = classDescriptionID;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public void setSessionTypeID(Integer sessionTypeID) {
        this.sessionTypeID = sessionTypeID;
    }

    public void setClassDate(Date classDate) {
        this.classDate = classDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setTrainerID(Integer trainerID) {
        this.trainerID = trainerID;
    }

    public void setTrFirstName(String trFirstName) {
        this.trFirstName = trFirstName;
    }

    public void setTrLastName(String trLastName) {
        this.trLastName = trLastName;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setEnrollmentDateForward(Date enrollmentDateForward) {
        this.enrollmentDateForward = enrollmentDateForward;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setLocationID(Integer locationID) {
        this.locationID = locationID;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write below has a matching read in the Parcel constructor at the same position.
        dest.writeValue(ID);
        dest.writeValue(position);
        dest.writeValue(classID);
        dest.writeString(clientID);
        dest.writeString(RSSID);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeValue(classScheduleID);
        dest.writeValue(classDescriptionID);
        dest.writeString(className);
        dest.writeString(classDescription);
        dest.writeValue(sessionTypeID);
        // A null date becomes -1 because a long cannot hold null; readDate maps it back.
        dest.writeLong(classDate != null ? classDate.getTime() : -1);
        dest.writeLong(startTime != null ? startTime.getTime() : -1);
        dest.writeLong(endTime != null ? endTime.getTime() : -1);
        dest.writeLong(startDateTime != null ? startDateTime.getTime() : -1);
        dest.writeLong(endDateTime != null ? endDateTime.getTime() : -1);
        dest.writeValue(trainerID);
        dest.writeString(trFirstName);
        dest.writeString(trLastName);
        dest.writeString(bio);
        // Written apart from the date block, right after bio, matching where the constructor reads
        // it.
        dest.writeLong(enrollmentDateForward != null ? enrollmentDateForward.getTime() : -1);
        dest.writeString(requestDateTime);
        dest.writeString(web);
        dest.writeValue(locationID);
        dest.writeString(locationName);
        // writeValue writes a type tag before the value, so null, true and false each read back as
        // written.
        dest.writeValue(confirmed);
    }

    @Override
    public String toString() {
        // Prints only the class, times, location and confirmation; names, client and trainer
        // details are left out.
        return "WaitlistEntry [ID=" + ID + ", position=" + position + ", classID=" + classID + ", className=" + className
                + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime + ", locationName=" + locationName
                + ", confirmed=" + confirmed + "]";
    }
}
