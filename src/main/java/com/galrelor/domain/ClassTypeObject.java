/*
 * Models one scheduled class for the signed-in client: place, staff, booking status, visits,
 * capacity and waitlist state. It moves between Android components as a Parcel. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and the nested
 * Location, Staff, status and visits travel as Serializable blobs. Booking checks combine
 * capacity, the status id and waitlistID, with isWaitlistable and onTheWaitlist both feeding
 * isFull. updateClassObject overwrites this instance with a fresher copy's values while keeping
 * its own id.
 */
package com.galrelor.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class ClassTypeObject implements Parcelable {

    /**
     * Status id compared against getStatus().getId() in isWaitlistable to decide whether the class
     * offers a waitlist.
     */
    private static final int STATUS_WAITLISTABLE = 6;

    private int id;
    private int classTypeId;
    private String name;
    private String description;
    private String prerequisiteNotes;
    private Date startDate;
    private Date endDate;
    private Location location;
    private Staff staff;
    private ClassPaymentStatus status;
    private Visit[] visits;
    private int capacity;
    private int numberRegistered;
    /**
     * A positive value means the client is on the waitlist, per onTheWaitlist; zero or a negative
     * value means not.
     */
    private int waitlistID;
    private int waitlistPosition;
    private boolean isCancelled;

    public ClassTypeObject() {
    }

    protected ClassTypeObject(Parcel in) {
        id = in.readInt();
        classTypeId = in.readInt();
        name = in.readString();
        description = in.readString();
        prerequisiteNotes = in.readString();
        // Dates travel as epoch milliseconds with -1 standing for null, so a Date exactly one
        // millisecond before the epoch comes back as null.
        long start = in.readLong();
        startDate = start == -1 ? null : new Date(start);
        long end = in.readLong();
        endDate = end == -1 ? null : new Date(end);
        // Nested objects use readSerializable, so each type must implement Serializable and keep
        // the same position as in writeToParcel.
        location = (Location) in.readSerializable();
        staff = (Staff) in.readSerializable();
        status = (ClassPaymentStatus) in.readSerializable();
        visits = (Visit[]) in.readSerializable();
        capacity = in.readInt();
        numberRegistered = in.readInt();
        waitlistID = in.readInt();
        waitlistPosition = in.readInt();
        isCancelled = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public String getName() {
        return name;
    }

    public CharSequence getFormattedDescription() {
        // Html.fromHtml turns the markup into styled text; a null description yields an empty
        // string instead.
        return description == null ? "" : Html.fromHtml(description);
    }

    public String getPrerequisiteNotes() {
        return prerequisiteNotes;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getShortStartTime(Context context) {
        // Formats with the device's 12- or 24-hour setting; a null date gives an empty string.
        return startDate == null ? "" : DateFormat.getTimeFormat(context).format(startDate);
    }

    public String getShortEndTime(Context context) {
        return endDate == null ? "" : DateFormat.getTimeFormat(context).format(endDate);
    }

    /** The studio did not set a time: start and end both fall on midnight. */
    public boolean isClassTimeTBD() {
        return isMidnight(startDate) && isMidnight(endDate);
    }

    /**
     * Uses the device's default time zone and ignores seconds, so 00:00:45 still counts; a null
     * date is never midnight, so one missing date makes isClassTimeTBD false.
     */
    private static boolean isMidnight(Date date) {
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0;
    }

    public Location getLocation() {
        return location;
    }

    public Staff getStaff() {
        return staff;
    }

    public ClassPaymentStatus getStatus() {
        // Lazily stores an empty status with id 0, so callers and writeToParcel see a non-null
        // object after the first call.
        if (status == null) {
            status = new ClassPaymentStatus();
        }
        return status;
    }

    public void updateClassStatusWithPaymentStatus(ClassPaymentStatus paymentStatus) {
        // A null argument leaves the current status in place.
        if (paymentStatus != null) {
            status = paymentStatus;
        }
    }

    public Visit[] getVisits() {
        // A missing array yields a fresh empty one, which is not stored.
        return visits == null ? new Visit[0] : visits;
    }

    public void setVisits(Visit[] visits) {
        this.visits = visits;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getNumberRegistered() {
        return numberRegistered;
    }

    public void setNumberRegistered(int numberRegistered) {
        this.numberRegistered = numberRegistered;
    }

    /** No place left and nothing to offer: a class whose waitlist is open, or holds the member, is not full. */
    public boolean isFull() {
        // Example: capacity 10 with 10 registered, status 1 and waitlistID 0 is full; the same
        // class with status 6 is not, because the waitlist can take the client. A capacity of 0
        // never reports full.
        return capacity > 0 && numberRegistered >= capacity && !isWaitlistable() && !onTheWaitlist();
    }

    public int getWaitlistID() {
        return waitlistID;
    }

    public void setWaitlistID(int waitlistID) {
        this.waitlistID = waitlistID;
    }

    public void setWaitlistPosition(int waitlistPosition) {
        this.waitlistPosition = waitlistPosition;
    }

    public boolean onTheWaitlist() {
        return waitlistID > 0;
    }

    public boolean isWaitlistable() {
        // Being on the waitlist already overrides status 6, so a listed client gets false here.
        return getStatus().getId() == STATUS_WAITLISTABLE && !onTheWaitlist();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * id is not copied, so this instance keeps its identity; nested objects and the visits array
     * are shared with other by reference.
     */
    public void updateClassObject(ClassTypeObject other) {
        classTypeId = other.classTypeId;
        name = other.name;
        description = other.description;
        prerequisiteNotes = other.prerequisiteNotes;
        startDate = other.startDate;
        endDate = other.endDate;
        location = other.location;
        staff = other.staff;
        status = other.status;
        visits = other.visits;
        capacity = other.capacity;
        numberRegistered = other.numberRegistered;
        waitlistID = other.waitlistID;
        waitlistPosition = other.waitlistPosition;
        isCancelled = other.isCancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classTypeId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(prerequisiteNotes);
        // The -1 sentinel must match the check in the parcel constructor.
        dest.writeLong(startDate == null ? -1 : startDate.getTime());
        dest.writeLong(endDate == null ? -1 : endDate.getTime());
        dest.writeSerializable(location);
        dest.writeSerializable(staff);
        dest.writeSerializable(status);
        dest.writeSerializable(visits);
        dest.writeInt(capacity);
        dest.writeInt(numberRegistered);
        dest.writeInt(waitlistID);
        dest.writeInt(waitlistPosition);
        // Written as 1 or 0 because the reading side tests for 1.
        dest.writeInt(isCancelled ? 1 : 0);
    }

    public static final Creator<ClassTypeObject> CREATOR = new Creator<ClassTypeObject>() {
        @Override
        public ClassTypeObject createFromParcel(Parcel in) {
            return new ClassTypeObject(in);
        }

        @Override
        public ClassTypeObject[] newArray(int size) {
            return new ClassTypeObject[size];
        }
    };
}
