/*
 * Models one scheduled class occurrence: capacity and booking counts, flags, start and end times,
 * staff, resource, location, description, and the visits, clients and messages attached to it. It
 * travels between Android components as a Parcel and can also go through Java serialization.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order with
 * matching write and read calls, or every later field reads wrong data. getMergedMessages joins
 * the class and first-client messages, and hasNeedsPaymentError scans that same merged list.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.foylife.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassData implements Serializable, Parcelable {
    /**
     * Fixed so that serialized instances already stored still load; changing it makes reading them
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1447021236151869436L;

    /**
     * hasFailedAction compares against this with case-sensitive equals, so "failed" or "FAILED"
     * does not count as failed.
     */
    private static final String ACTION_FAILED = "Failed";

    /**
     * Android requires this static CREATOR to rebuild Parcelable objects; createFromParcel hands
     * the whole parcel to the protected constructor.
     */
    public static final Creator<ClassData> CREATOR = new Creator<ClassData>() {
        @Override
        public ClassData createFromParcel(Parcel in) {
            return new ClassData(in);
        }

        @Override
        public ClassData[] newArray(int size) {
            return new ClassData[size];
        }
    };

    /**
     * Boxed types keep an absent value as null, and writeValue and readValue carry that null
     * through a parcel unchanged.
     */
    private Integer classScheduleId;
    private Integer maxCapacity;
    private Integer webCapacity;
    private Integer totalBooked;
    private Integer totalBookedWaitlist;
    private Integer webBooked;
    private Integer semesterId;
    private Boolean isCanceled;
    private String action;
    private Integer id;
    private Boolean isAvailable;
    private Boolean isWaitlistAvailable;
    private Date startDateTime;
    private Date endDateTime;
    private Staff staff;
    private Resource resource;
    private Location location;
    private ClassDescription classDescription;
    private List<Visit> visits;
    private List<Client> clients;
    private Boolean active;
    private Boolean isEnrolled;
    private Boolean hideCancel;
    private Boolean substitute;
    private List<String> messages;

    /**
     * Leaves every field null; values arrive only through the setters.
     */
    public ClassData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, one read per write; adding a field
     * means adding it at the same position in both methods.
     */
    protected ClassData(Parcel in) {
        classScheduleId = (Integer) in.readValue(Integer.class.getClassLoader());
        maxCapacity = (Integer) in.readValue(Integer.class.getClassLoader());
        webCapacity = (Integer) in.readValue(Integer.class.getClassLoader());
        totalBooked = (Integer) in.readValue(Integer.class.getClassLoader());
        totalBookedWaitlist = (Integer) in.readValue(Integer.class.getClassLoader());
        webBooked = (Integer) in.readValue(Integer.class.getClassLoader());
        semesterId = (Integer) in.readValue(Integer.class.getClassLoader());
        isCanceled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        action = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isWaitlistAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Dates travel as epoch milliseconds, with -1 meaning null; a start written as 1000 reads
        // back as new Date(1000).
        long start = in.readLong();
        startDateTime = start == -1 ? null : new Date(start);
        long end = in.readLong();
        endDateTime = end == -1 ? null : new Date(end);
        staff = in.readParcelable(Staff.class.getClassLoader());
        // resource and classDescription travel as Serializable objects, while staff and location
        // travel as Parcelables, so each pair needs the matching read call.
        resource = (Resource) in.readSerializable();
        location = in.readParcelable(Location.class.getClassLoader());
        classDescription = (ClassDescription) in.readSerializable();
        // For a null list, writeTypedList writes a count of -1 and createTypedArrayList turns that
        // back into null, so null does not become an empty list.
        visits = in.createTypedArrayList(Visit.CREATOR);
        clients = in.createTypedArrayList(Client.CREATOR);
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isEnrolled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hideCancel = (Boolean) in.readValue(Boolean.class.getClassLoader());
        substitute = (Boolean) in.readValue(Boolean.class.getClassLoader());
        messages = in.createStringArrayList();
    }

    public Boolean getActive() {
        return active;
    }

    public ClassDescription getClassDescription() {
        return classDescription;
    }

    public Integer getClassScheduleId() {
        return classScheduleId;
    }

    public List<Client> getClients() {
        return clients;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Boolean getHideCancel() {
        return hideCancel;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public Location getLocation() {
        return location;
    }

    /** The messages of the class followed by those of its first client. */
    public List<String> getMergedMessages() {
        // Builds a new list on each call, so the result is never null and changing it leaves
        // messages untouched; with messages ["A"] and a first client holding ["B", "C"], the
        // result is ["A", "B", "C"].
        List<String> merged = new ArrayList<>();
        if (messages != null) {
            merged.addAll(messages);
        }
        // Only the client at index 0 contributes; a null or empty clients list, or a first client
        // with null messages, adds nothing.
        if (clients != null && !clients.isEmpty() && clients.get(0).getMessages() != null) {
            merged.addAll(clients.get(0).getMessages());
        }
        return merged;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Staff getStaff() {
        return staff;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public boolean hasFailedAction() {
        // A null action gives false because equals is called on the constant.
        return ACTION_FAILED.equals(action);
    }

    public boolean hasNeedsPaymentError() {
        // Checks class messages before client messages and stops at the first one that maps to the
        // no-payment-options string resource; an empty merged list gives false.
        for (String message : getMergedMessages()) {
            if (AddClientsToClassesResponse.convertMessageToStringResource(message)
                    == R.string.class_error_no_payment_options) {
                return true;
            }
        }
        return false;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setClassDescription(ClassDescription classDescription) {
        this.classDescription = classDescription;
    }

    public void setClassScheduleId(Integer classScheduleId) {
        this.classScheduleId = classScheduleId;
    }

    public void setClients(List<Client> clients) {
        this.clients = clients;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setHideCancel(Boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public void setIsEnrolled(Boolean isEnrolled) {
        this.isEnrolled = isEnrolled;
    }

    public void setIsWaitlistAvailable(Boolean isWaitlistAvailable) {
        this.isWaitlistAvailable = isWaitlistAvailable;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setSemesterId(Integer semesterId) {
        this.semesterId = semesterId;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setSubstitute(Boolean substitute) {
        this.substitute = substitute;
    }

    public void setTotalBooked(Integer totalBooked) {
        this.totalBooked = totalBooked;
    }

    public void setTotalBookedWaitlist(Integer totalBookedWaitlist) {
        this.totalBookedWaitlist = totalBookedWaitlist;
    }

    public void setVisits(List<Visit> visits) {
        this.visits = visits;
    }

    public void setWebBooked(Integer webBooked) {
        this.webBooked = webBooked;
    }

    public void setWebCapacity(Integer webCapacity) {
        this.webCapacity = webCapacity;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(classScheduleId);
        dest.writeValue(maxCapacity);
        dest.writeValue(webCapacity);
        dest.writeValue(totalBooked);
        dest.writeValue(totalBookedWaitlist);
        dest.writeValue(webBooked);
        dest.writeValue(semesterId);
        dest.writeValue(isCanceled);
        dest.writeString(action);
        dest.writeValue(id);
        dest.writeValue(isAvailable);
        dest.writeValue(isWaitlistAvailable);
        // Writes -1 for a null date, the value the constructor turns back into null.
        dest.writeLong(startDateTime != null ? startDateTime.getTime() : -1);
        dest.writeLong(endDateTime != null ? endDateTime.getTime() : -1);
        // The flags pass on to the nested Parcelables as received.
        dest.writeParcelable(staff, flags);
        dest.writeSerializable(resource);
        dest.writeParcelable(location, flags);
        dest.writeSerializable(classDescription);
        dest.writeTypedList(visits);
        dest.writeTypedList(clients);
        dest.writeValue(active);
        dest.writeValue(isEnrolled);
        dest.writeValue(hideCancel);
        dest.writeValue(substitute);
        dest.writeStringList(messages);
    }

    @Override
    public String toString() {
        // Lists only identity, action, times, cancel flag, description and messages; capacity
        // counts, staff, location and lists are left out.
        return "ClassData [id=" + id + ", classScheduleId=" + classScheduleId + ", action=" + action
                + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime + ", isCanceled="
                + isCanceled + ", classDescription=" + classDescription + ", messages=" + messages + "]";
    }
}
