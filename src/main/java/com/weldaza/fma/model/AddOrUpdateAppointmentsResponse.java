/*
 * Wraps the server's reply to adding or updating an appointment and turns it into a success flag
 * and user-facing messages. Success needs the base response to succeed and the appointment's
 * action to be neither Failed nor None. The error text is the first message on the appointment,
 * which getHumanizedMessageResource maps to a string resource by pattern.
 */
package com.weldaza.fma.model;

import com.weldaza.foylife.R;

import java.util.regex.Pattern;

public class AddOrUpdateAppointmentsResponse extends BaseMindBodyResponse {

    private Appointment appointment;

    public AddOrUpdateAppointmentsResponse() {
    }

    /**
     * @return the appointment
     */
    public Appointment getAppointment() {
        return appointment;
    }

    public String getErrorString() {
        // Returns an empty string when there is no appointment or the message list is empty.
        if (appointment != null && !appointment.getMessages().isEmpty()) {
            return appointment.getMessages().get(0);
        }
        return "";
    }

    @Override
    public int getHumanizedMessageResource() {
        String errorString = null;
        if (appointment != null && !appointment.getMessages().isEmpty()) {
            errorString = appointment.getMessages().get(0);
        }

        // Patterns are tried in order, the first match wins, and each must match the whole
        // message. For example "Visit Needs payment today" gives appointment_no_payment, while
        // "Needs payment" alone, lacking the surrounding spaces, falls through to
        // appointment_error_default. Only the already-booked pattern uses DOTALL, so only it
        // matches a message spanning line breaks.
        if (errorString != null) {
            Pattern alreadyBookedPattern = Pattern.compile("(.*) Already booked (.*)", Pattern
                    .DOTALL);
            if (Pattern.matches("(.*) Needs payment (.*)", errorString)) {
                return R.string.appointment_no_payment;
            } else if (alreadyBookedPattern.matcher(errorString).matches()) {
                return R.string.class_error_client_already_booked;
            } else if (Pattern
                    .matches("AppointmentScheduleID - The AppointmentScheduleID is required.",
                            errorString)) {
                return R.string.appointment_invalid_time;
            } else if (Pattern.matches("(.*) Appointment is outside of cancelation window.",
                    errorString)) {
                return R.string.appointment_late_cancel_warning_msg;
            } else if (Pattern.matches(".*Appointment has no associated visit.*", errorString)
                    || Pattern
                    .matches(".*Consumer users may not cancel these type of appointments.*",
                            errorString)) {
                return R.string.appointment_late_cancel_no_visits;
            } else {
                return R.string.appointment_error_default;
            }
        } else {
            // With no appointment message the base class chooses the resource.
            return super.getHumanizedMessageResource();
        }
    }

    @Override
    public boolean isSuccess() {
        if (!super.isSuccess()) {
            return false;
        }
        // Reached only after the base check passes; an action of Booked, Updated, or null counts
        // as success.
        return !(appointment.isActionFailed() || appointment.isActionNone());
    }

    /**
     * @param appointment the appointment to set
     */
    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public String toString() {
        return "AddOrUpdateAppointmentsResponse [appointment=" + appointment + ", getStatus()="
                + getStatus() + ", getMessage()=" + getMessage() + ", getXmlDetail()="
                + getXmlDetail() + ", getResultCount()=" + getResultCount()
                + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
                + getTotalPageCount() + "]";
    }

}
