/*
 * Builds AddOrUpdateAppointments calls in two forms: one constructor books a new appointment, and
 * the other cancels an existing one by ID. Both send UpdateAction and SendEmail before a single
 * Appointment element, and the reply is parsed by AddOrUpdateAppointmentsParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.AddOrUpdateAppointmentsParser;
import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Books an appointment, or cancels one (late when the cancellation window has passed).
 */
public class CancelAppointmentRequest extends SoapRequest<String, AddOrUpdateAppointmentsResponse> {

    public CancelAppointmentRequest(Integer locationId, Long staffId, Integer resourceId, Integer sessionTypeId, Date start, String notes, boolean sendEmail, Response.ErrorListener errorListener, Response.Listener<AddOrUpdateAppointmentsResponse> listener) {
        // Location, Staff and SessionType are each written as a wrapper holding an ID element; for
        // example, locationId 5 gives <Location><ID>5</ID></Location>. A null ID drops the whole
        // wrapper, and a null resourceId drops Resources as well.
        super("AddOrUpdateAppointments", SoapEnvelope.element("UpdateAction", "AddNew") + SoapEnvelope.element("SendEmail", sendEmail) + "<Appointments><Appointment>"
                + SoapEnvelope.element("StartDateTime", start) + SoapEnvelope.element("Notes", notes) + SoapEnvelope.list("Location", "ID", locationId) + SoapEnvelope.list("Staff", "ID", staffId)
                + SoapEnvelope.list("SessionType", "ID", sessionTypeId) + (resourceId == null ? "" : "<Resources>" + SoapEnvelope.list("Resource", "ID", resourceId) + "</Resources>")
                + "</Appointment></Appointments>", errorListener, listener);
    }

    public CancelAppointmentRequest(Integer appointmentId, Boolean lateCancel, boolean sendEmail, Response.ErrorListener errorListener, Response.Listener<AddOrUpdateAppointmentsResponse> listener) {
        // Only Boolean.TRUE gives latecancel; false or null gives cancel. A null appointmentId
        // leaves the ID element out.
        super("AddOrUpdateAppointments", SoapEnvelope.element("UpdateAction", "Update") + SoapEnvelope.element("SendEmail", sendEmail) + "<Appointments><Appointment>" + SoapEnvelope.element("ID", appointmentId)
                + SoapEnvelope.element("Execute", Boolean.TRUE.equals(lateCancel) ? "latecancel" : "cancel") + "</Appointment></Appointments>", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "AddOrUpdateAppointments";
    }

    @Override
    protected BaseResponseParser<AddOrUpdateAppointmentsResponse> createResponseParser() {
        return AddOrUpdateAppointmentsParser.getInstance();
    }
}
