/*
 * Holds one appointment as returned by the server: the action result, start and end times, notes,
 * nested program, session type, location, staff and client, and any server messages. It can be
 * passed as a Serializable or as a Parcelable; the parcel form writes fields in a fixed order that
 * the Parcel constructor reads back in the same order. The action string is compared with four
 * known values to tell what the server did with the request.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Appointment implements Serializable, Parcelable {

    /**
     * Known action values; each isAction method compares action with one of these, so a null or
     * unknown action makes all four false.
     */
    protected static final String ACTION_BOOKED = "Booked";
    protected static final String ACTION_FAILED = "Failed";
    protected static final String ACTION_NONE = "None";
    protected static final String ACTION_UPDATED = "Updated";

    private static final long serialVersionUID = 6998263735264050487L;
    /**
     * Rebuilds instances from a parcel through the protected Parcel constructor.
     */
    public static final Creator<Appointment> CREATOR = new
            Creator<Appointment>() {
                @Override
                public Appointment createFromParcel(Parcel in) {
                    return new Appointment(in);
                }

                @Override
                public Appointment[] newArray(int size) {
                    return new Appointment[size];
                }
            };

    /**
     * The server's outcome for the request, matched against the ACTION constants.
     */
    private String action;
    private Long AppointmentID;
    private Client client;
    private Date endDateTime;
    private Boolean firstAppointment;
    /**
     * Server messages about the request; AddOrUpdateAppointmentsResponse takes the first one as
     * its error text.
     */
    private List<String> messages;
    private String Notes;
    private Program program;
    private Location location;
    private SessionType sessionType;
    private Boolean staffRequested;
    private Staff staff;
    private String status;

    private Date startDateTime;


    public Appointment() {
    }

    public String getAction() {
        return action;
    }

    public Long getAppointmentID() {
        return AppointmentID;
    }

    public Client getClient() {
        return client;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public Boolean getFirstAppointment() {
        return firstAppointment;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getNotes() {
        return Notes;
    }

    public Program getProgram() {
        return program;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public Staff getStaff() {
        return staff;
    }

    public Boolean getStaffRequested() {
        return staffRequested;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only when the action is Booked.
     */
    public boolean isActionAdded() {
        return ACTION_BOOKED.equals(action);
    }

    public boolean isActionFailed() {
        return ACTION_FAILED.equals(action);
    }

    public boolean isActionNone() {
        return ACTION_NONE.equals(action);
    }

    public boolean isActionUpdated() {
        return ACTION_UPDATED.equals(action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppointmentID(Long appointmentID) {
        AppointmentID = appointmentID;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setFirstAppointment(Boolean firstAppointment) {
        this.firstAppointment = firstAppointment;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStaffRequested(Boolean staffRequested) {
        this.staffRequested = staffRequested;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Appointment [AppointmentID=" + AppointmentID + ", action=" + action + ", status="
                + status
                + ", startDateTime=" + startDateTime + ", endDateTime=" + endDateTime + ", Notes="
                + Notes
                + ", staffRequested=" + staffRequested + ", firstAppointment=" + firstAppointment
                + ", program=" + program + ", sessionType=" + sessionType + ", location=" + location
                + ", staff=" + staff + ", client=" + client + ", messages=" + messages + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Appointment(Parcel); adding or moving a field on
        // one side only shifts every later read onto the wrong field.
        dest.writeString(action);
        // writeValue keeps a null id null, which writeLong could not do.
        dest.writeValue(AppointmentID);
        dest.writeString(status);
        // A null date is written as -1 and read back as null; any other date is written as its
        // millisecond time.
        dest.writeLong(startDateTime != null ? startDateTime.getTime() : -1);
        dest.writeLong(endDateTime != null ? endDateTime.getTime() : -1);
        dest.writeString(Notes);
        // The Boolean flags also go through writeValue so that a null flag survives the round
        // trip.
        dest.writeValue(staffRequested);
        dest.writeValue(firstAppointment);
        // Nested models are written as Serializable objects, so those classes must stay
        // Serializable to be written and read back.
        dest.writeSerializable(program);
        dest.writeSerializable(sessionType);
        dest.writeSerializable(location);
        dest.writeSerializable(staff);
        dest.writeSerializable(client);
        // A null list is written so that createStringArrayList later returns null rather than an
        // empty list.
        dest.writeStringList(messages);
    }

    protected Appointment(Parcel in) {
        action = in.readString();
        // The Long class loader is passed so readValue can resolve the boxed type; an id written
        // as null comes back null.
        AppointmentID = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readString();
        long startTime = in.readLong();
        // Reverses the -1 marker written for a null date; any other value becomes a Date with that
        // millisecond time.
        startDateTime = startTime == -1 ? null : new Date(startTime);
        long endTime = in.readLong();
        endDateTime = endTime == -1 ? null : new Date(endTime);
        Notes = in.readString();
        staffRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        firstAppointment = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each cast must match the class written at the same position, or the read throws
        // ClassCastException.
        program = (Program) in.readSerializable();
        sessionType = (SessionType) in.readSerializable();
        location = (Location) in.readSerializable();
        staff = (Staff) in.readSerializable();
        client = (Client) in.readSerializable();
        messages = in.createStringArrayList();
    }

}
