/*
 * Holds one recurring class schedule: weekday flags, a time and date range, staff, location, and
 * the classes, clients and messages tied to it. It can be sent through Java serialization or an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with matching read and write calls. Dates travel as epoch milliseconds, with -1
 * standing for null. getDaysOfWeekString turns the seven flags into an ordered day map, and
 * hasFailedAction reports whether any client's action failed.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.fma.util.DateFormats;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassSchedule implements Serializable, Parcelable {
    /**
     * Fixed so that Java-serialized instances stay readable after the class changes; changing it
     * makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 106277324178379681L;

    public static String ACTION_CODE_ADDED = "Added";
    public static String ACTION_CODE_FAILED = "Failed";
    public static String ACTION_CODE_NONE = "None";
    public static String ACTION_CODE_UPDATED = "Updated";
    /** List of {@link ClassData}s */
    private List<ClassData> classes;
    /** List of {@link Client}s */
    private List<Client> clients;
    private List<String> messages;

    private Integer semesterId;
    private String action;
    private Integer id;
    private ClassDescription classDescription;
    private Boolean daySunday;
    private Boolean dayMonday;
    private Boolean dayTuesday;
    private Boolean dayWednesday;
    private Boolean dayThursday;
    private Boolean dayFriday;
    private Boolean daySaturday;
    private Date startTime;
    private Date endTime;
    private Date startDate;
    private Date endDate;
    private Staff staff;
    private Location location;
    private Boolean isAvailable;

    /**
     * Android finds this public static field by name to rebuild instances. createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<ClassSchedule> CREATOR = new Creator<ClassSchedule>() {
        @Override
        public ClassSchedule createFromParcel(Parcel in) {
            return new ClassSchedule(in);
        }

        @Override
        public ClassSchedule[] newArray(int size) {
            return new ClassSchedule[size];
        }
    };

    public ClassSchedule() {}

    public String getAction() {
        return action;
    }

    public ClassDescription getClassDescription() {
        return classDescription;
    }

    public List<ClassData> getClasses() {
        return classes;
    }

    public List<Client> getClients() {
        return clients;
    }

    public Boolean getDayFriday() {
        return dayFriday;
    }

    public Boolean getDayMonday() {
        return dayMonday;
    }

    public Boolean getDaySaturday() {
        return daySaturday;
    }

    public Boolean getDaySunday() {
        return daySunday;
    }

    public Boolean getDayThursday() {
        return dayThursday;
    }

    public Boolean getDayTuesday() {
        return dayTuesday;
    }

    public Boolean getDayWednesday() {
        return dayWednesday;
    }

    /** Maps the abbreviation of each scheduled day to its {@link Calendar} day, Monday first. */
    public Map<String, Integer> getDaysOfWeekString() {
        // A LinkedHashMap keeps insertion order, so days come out Monday through Sunday even
        // though Calendar numbers Sunday as 1. For example, with only Monday and Wednesday set,
        // the result holds Monday's abbreviation mapped to 2, then Wednesday's mapped to 4. Each
        // flag is unboxed here, so all seven must be non-null before calling.
        Map<String, Integer> ret = new LinkedHashMap<String, Integer>();
        if (getDayMonday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.MONDAY), Calendar.MONDAY);
        }
        if (getDayTuesday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.TUESDAY), Calendar.TUESDAY);
        }
        if (getDayWednesday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.WEDNESDAY), Calendar.WEDNESDAY);
        }
        if (getDayThursday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.THURSDAY), Calendar.THURSDAY);
        }
        if (getDayFriday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.FRIDAY), Calendar.FRIDAY);
        }
        if (getDaySaturday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.SATURDAY), Calendar.SATURDAY);
        }
        if (getDaySunday()) {
            ret.put(DateFormats.getDayAbbreviation(Calendar.SUNDAY), Calendar.SUNDAY);
        }
        return ret;

    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Integer getSemesterId() {
        return semesterId;
    }

    public Staff getStaff() {
        return staff;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean hasFailedAction() {
        // A null or empty client list gives false. Otherwise the loop stops at the first client
        // whose action failed.
        if (clients != null) {
            for (Client client : clients) {
                if (client.isActionFailed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClassDescription(ClassDescription classDescription) {
        this.classDescription = classDescription;
    }

    public void setClasses(List<ClassData> classes) {
        this.classes = classes;
    }

    public void setClients(List<Client> clients) {
        this.clients = clients;
    }

    public void setDayFriday(Boolean dayFriday) {
        this.dayFriday = dayFriday;
    }

    public void setDayMonday(Boolean dayMonday) {
        this.dayMonday = dayMonday;
    }

    public void setDaySaturday(Boolean daySaturday) {
        this.daySaturday = daySaturday;
    }

    public void setDaySunday(Boolean daySunday) {
        this.daySunday = daySunday;
    }

    public void setDayThursday(Boolean dayThursday) {
        this.dayThursday = dayThursday;
    }

    public void setDayTuesday(Boolean dayTuesday) {
        this.dayTuesday = dayTuesday;
    }

    public void setDayWednesday(Boolean dayWednesday) {
        this.dayWednesday = dayWednesday;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setSemesterId(Integer semesterId) {
        this.semesterId = semesterId;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ClassSchedule [classes=" + classes + ", clients=" + clients + ", semesterId="
                + semesterId + ", action=" + action + ", id=" + id + ", classDescription="
                + classDescription + ", daySunday=" + daySunday + ", dayMonday=" + dayMonday
                + ", dayTuesday=" + dayTuesday + ", dayWednesday=" + dayWednesday
                + ", dayThursday=" + dayThursday + ", dayFriday=" + dayFriday + ", daySaturday="
                + daySaturday + ", startTime=" + startTime + ", endTime=" + endTime + ", startDate="
                + startDate + ", endDate=" + endDate + ", staff=" + staff + ", location="
                + location + ", isAvailable=" + isAvailable + "]";
    }

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; the Parcel constructor reads the same
        // fields in the same sequence, so reordering or adding a field here needs the same change
        // there.
        dest.writeTypedList(classes);
        dest.writeTypedList(clients);
        dest.writeStringList(messages);
        dest.writeString(action);
        // writeValue writes a type tag before the value, so a null Integer or Boolean comes back
        // as null instead of failing.
        dest.writeValue(semesterId);
        dest.writeValue(id);
        dest.writeValue(isAvailable);
        // Written with Java serialization rather than as a Parcelable, so it is read back with
        // readSerializable.
        dest.writeSerializable(classDescription);
        dest.writeValue(daySunday);
        dest.writeValue(dayMonday);
        dest.writeValue(dayTuesday);
        dest.writeValue(dayWednesday);
        dest.writeValue(dayThursday);
        dest.writeValue(dayFriday);
        dest.writeValue(daySaturday);
        // A Parcel has no null long, so a null Date is written as -1 and the constructor turns -1
        // back into null.
        dest.writeLong(startTime != null ? startTime.getTime() : -1L);
        dest.writeLong(endTime != null ? endTime.getTime() : -1L);
        dest.writeLong(startDate != null ? startDate.getTime() : -1L);
        dest.writeLong(endDate != null ? endDate.getTime() : -1L);
        // Flag 0 writes the nested object with no special write flags; its class name goes first
        // so readParcelable can find its creator.
        dest.writeParcelable(staff, 0);
        dest.writeParcelable(location, 0);
    }

    /**
     * Rebuilds an instance by reading the fields exactly in writeToParcel's order. A mismatch
     * shifts every later read onto the wrong data.
     */
    protected ClassSchedule(Parcel in) {
        classes = in.createTypedArrayList(ClassData.CREATOR);
        clients = in.createTypedArrayList(Client.CREATOR);
        messages = in.createStringArrayList();
        action = in.readString();
        // readValue returns Object and needs a class loader to resolve the tagged type, so each
        // result is cast back to its field type.
        semesterId = (Integer) in.readValue(Integer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        classDescription = (ClassDescription) in.readSerializable();
        daySunday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dayMonday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dayTuesday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dayWednesday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dayThursday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dayFriday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        daySaturday = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // One long is reused for all four dates, each read in the order the dates were written.
        long t = in.readLong();
        startTime = t == -1L ? null : new Date(t);
        t = in.readLong();
        endTime = t == -1L ? null : new Date(t);
        t = in.readLong();
        startDate = t == -1L ? null : new Date(t);
        t = in.readLong();
        endDate = t == -1L ? null : new Date(t);
        // The class loader of the nested type is passed so its creator can be found when
        // rebuilding the object.
        staff = in.readParcelable(Staff.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
    }
}
