/*
 * Queries GetActiveSessionTimes for one session type between two times and parses the reply with
 * ActiveSessionTimesParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.ActiveSessionTimesParser;
import com.weldaza.fma.model.GetActiveSessionTimesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the start times at which a session type can be booked between two dates.
 */
public class AppointmentTimesRequest extends SoapRequest<String, GetActiveSessionTimesResponse> {

    public AppointmentTimesRequest(Integer sessionTypeId, Date startTime, Date endTime, Response.ErrorListener errorListener, Response.Listener<GetActiveSessionTimesResponse> listener) {
        // The session type goes in a SessionTypeIDs list of int items; for example, 12 gives
        // <SessionTypeIDs><int>12</int></SessionTypeIDs>. A null ID or time leaves that element
        // out, and times use yyyy-MM-dd'T'HH:mm:ss.
        super("GetActiveSessionTimes", SoapEnvelope.list("SessionTypeIDs", "int", sessionTypeId) + SoapEnvelope.element("StartTime", startTime) + SoapEnvelope.element("EndTime", endTime), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetActiveSessionTimes";
    }

    @Override
    protected BaseResponseParser<GetActiveSessionTimesResponse> createResponseParser() {
        return ActiveSessionTimesParser.getInstance();
    }
}
