/*
 * Builds the GetSessionTypes SOAP call for a comma-separated string of program IDs, asking only
 * for session types booked online. The string is held in a ScheduleQueryParams until
 * buildRequestBody splits it into an int list for the envelope. Each request reads its reply with
 * a new GetSessionTypesParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetSessionTypesParser;
import com.weldaza.fma.data.SiteContact;
import com.weldaza.fma.model.GetSessionTypesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;
import com.weldaza.fma.network.soap.requests.filter.params.ScheduleQueryParams;

/**
 * Lists the appointment session types of the programs that are booked online.
 */
public class SessionTypesRequest extends SoapRequest<ScheduleQueryParams, GetSessionTypesResponse> {

    public SessionTypesRequest(String programIds, Response.ErrorListener errorListener, Response.Listener<GetSessionTypesResponse> listener) {
        super("GetSessionTypes", new ScheduleQueryParams(programIds), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetSessionTypes";
    }

    @Override
    protected String buildRequestBody(SiteContact siteContact, ScheduleQueryParams params) {
        // With programIds "12, 15" the params yield {"12","15"}, so ProgramIDs holds two int items
        // and is followed by OnlineOnly true. A null or blank string gives an empty list. The
        // Object[] cast passes the array's items as the varargs, not the array as a single item.
        return SoapEnvelope.build(getSoapAction(), siteContact, SoapEnvelope.list("ProgramIDs", "int", (Object[]) params.getProgramIds())
                + SoapEnvelope.element("OnlineOnly", true));
    }

    @Override
    protected BaseResponseParser<GetSessionTypesResponse> createResponseParser() {
        return new GetSessionTypesParser();
    }
}
