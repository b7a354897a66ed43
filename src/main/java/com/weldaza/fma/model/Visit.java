/*
 * Describes one booked class or appointment for a client: its ids, flags for web signup, sign-in,
 * make-up and late cancellation, its name, start and end, and the staff and location involved. It
 * can be passed as a Parcelable or stored through Java serialization, and the Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. Equality and hashing use the id
 * alone. Dates travel as epoch milliseconds with -1 standing for null, and the confirmed flag
 * travels as a single byte.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class Visit implements Serializable, Parcelable {
    private static final long serialVersionUID = 2318861904395123412L;

    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        @Override
        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };

    private Long id;
    private Integer classID;
    private Integer appointmentID;
    private Client client;
    private Boolean webSignup;
    private Boolean signedIn;
    private Boolean makeUp;
    private Boolean lateCancelled;
    private String name;
    private Date startDateTime;
    private Date endDateTime;
    private Staff staff;
    private Location location;
    /** False while the client still waits for a confirmation from the waitlist. */
    private boolean confirmed = true;

    public Visit() {
    }

    /**
     * Each read must mirror the matching write in writeToParcel; adding or moving a field on one
     * side only shifts every later value.
     */
    protected Visit(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        classID = (Integer) in.readValue(Integer.class.getClassLoader());
        appointmentID = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested objects come back through their own Parcelable creators, looked up with each
        // class's class loader.
        client = in.readParcelable(Client.class.getClassLoader());
        webSignup = (Boolean) in.readValue(Boolean.class.getClassLoader());
        signedIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        makeUp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lateCancelled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        long start = in.readLong();
        // Undoes the -1 marker that writeToParcel uses for a null start; the end below works the
        // same way.
        startDateTime = start == -1 ? null : new Date(start);
        long end = in.readLong();
        endDateTime = end == -1 ? null : new Date(end);
        staff = in.readParcelable(Staff.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        confirmed = in.readByte() != 0;
    }

    public Integer getAppointmentID() {
        return appointmentID;
    }

    public Integer getClassID() {
        return classID;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Long getId() {
        return id;
    }

    public Boolean getLateCancelled() {
        return lateCancelled;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Boolean getSignedIn() {
        return signedIn;
    }

    public Staff getStaff() {
        return staff;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isSignedIn() {
        // Treats a null signedIn as not signed in, unlike getSignedIn, which returns the raw
        // value.
        return Boolean.TRUE.equals(signedIn);
    }

    /** Enrollments without a set time come with the same start and end. */
    public boolean isVisitTimeTBD() {
        // Needs a start and an end equal to it: start and end both at 10:00 gives true, while a
        // null start or a null end gives false.
        return startDateTime != null && startDateTime.equals(endDateTime);
    }

    public void setAppointmentID(Integer appointmentID) {
        this.appointmentID = appointmentID;
    }

    public void setClassID(Integer classID) {
        this.classID = classID;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLateCancelled(Boolean lateCancelled) {
        this.lateCancelled = lateCancelled;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMakeUp(Boolean makeUp) {
        this.makeUp = makeUp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignedIn(Boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setWebSignup(Boolean webSignup) {
        this.webSignup = webSignup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Visit)) {
            return false;
        }
        Visit other = (Visit) o;
        // Two visits with null ids are equal to each other; otherwise Long.equals compares the
        // ids.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(classID);
        dest.writeValue(appointmentID);
        // writeParcelable also records a null reference, so readParcelable in the constructor
        // returns null for it.
        dest.writeParcelable(client, flags);
        dest.writeValue(webSignup);
        dest.writeValue(signedIn);
        dest.writeValue(makeUp);
        dest.writeValue(lateCancelled);
        dest.writeString(name);
        dest.writeLong(startDateTime != null ? startDateTime.getTime() : -1);
        dest.writeLong(endDateTime != null ? endDateTime.getTime() : -1);
        dest.writeParcelable(staff, flags);
        dest.writeParcelable(location, flags);
        // Stored as a byte of 1 or 0, which the Parcel constructor turns back into a boolean.
        dest.writeByte((byte) (confirmed ? 1 : 0));
    }

    @Override
    public String toString() {
        // Leaves out client, webSignup, makeUp and confirmed.
        return "Visit [id=" + id + ", classID=" + classID + ", appointmentID=" + appointmentID + ", name=" + name
                + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime + ", signedIn=" + signedIn
                + ", lateCancelled=" + lateCancelled + ", staff=" + staff + ", location=" + location + "]";
    }
}
