/*
 * Builds the SOAP call that fetches the client's schedule by sending a start and an end date, and
 * hands the reply to the schedule parser, which produces a GetVisitsResponse.
 */
package com.weldaza.fma.network.api.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.ClientScheduleResultParser;
import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the signed-in client's visits on a day, or between two dates.
 */
public class ClientScheduleRequest extends SoapRequest<String, GetVisitsResponse> {

    public ClientScheduleRequest(Date date, Response.ErrorListener errorListener, Response.Listener<GetVisitsResponse> listener) {
        // Uses the same date as both start and end, so the query covers that single day.
        super("GetClientSchedule", SoapEnvelope.element("StartDate", date) + SoapEnvelope.element("EndDate", date), errorListener, listener);
    }

    public ClientScheduleRequest(Date startDate, Date endDate, Response.ErrorListener errorListener, Response.Listener<GetVisitsResponse> listener) {
        super("GetClientSchedule", SoapEnvelope.element("StartDate", startDate) + SoapEnvelope.element("EndDate", endDate), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        // Same action name the constructors pass to the superclass.
        return "GetClientSchedule";
    }

    @Override
    protected BaseResponseParser<GetVisitsResponse> createResponseParser() {
        return ClientScheduleResultParser.getInstance();
    }
}
