/*
 * Builds the parameters for an AddClientsToEnrollments call (one schedule ID, an end date and the
 * email flag) and parses the reply with AddClientsToEnrollmentsParser.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.AddClientsToEnrollmentsParser;
import com.weldaza.fma.model.AddClientsToEnrollmentsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Enrolls the signed-in client in an enrollment's sessions up to the given date.
 */
public class AddClientsToEnrollmentsRequest extends SoapRequest<String, AddClientsToEnrollmentsResponse> {

    public AddClientsToEnrollmentsRequest(Integer scheduleId, Date dateTo, boolean sendEmail, Response.ErrorListener errorListener, Response.Listener<AddClientsToEnrollmentsResponse> listener) {
        // A null scheduleId or dateTo drops that element. The date is written as
        // yyyy-MM-dd'T'HH:mm:ss in the device's default time zone, and booleans as "true" or
        // "false".
        super("AddClientsToEnrollments", SoapEnvelope.list("ClassScheduleIDs", "int", scheduleId) + SoapEnvelope.element("EnrollDateTo", dateTo) + SoapEnvelope.element("SendEmail", sendEmail), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "AddClientsToEnrollments";
    }

    @Override
    protected BaseResponseParser<AddClientsToEnrollmentsResponse> createResponseParser() {
        return AddClientsToEnrollmentsParser.getInstance();
    }
}
