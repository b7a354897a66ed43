/*
 * Queries GetResources for one session type between two date-times and parses the reply with
 * GetResourcesParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetResourcesParser;
import com.weldaza.fma.model.GetResourcesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

import java.util.Date;

/**
 * Lists the resources free for a session type between two times.
 */
public class ResourcesRequest extends SoapRequest<String, GetResourcesResponse> {

    public ResourcesRequest(Date startDateTime, Date endDateTime, Integer sessionTypeId, Response.ErrorListener errorListener, Response.Listener<GetResourcesResponse> listener) {
        // The arguments come in a different order from the other session queries: times first,
        // session type ID last. Nulls drop their element, and session type 12, for example, gives
        // <SessionTypeIDs><int>12</int></SessionTypeIDs>.
        super("GetResources", SoapEnvelope.list("SessionTypeIDs", "int", sessionTypeId) + SoapEnvelope.element("StartDateTime", startDateTime) + SoapEnvelope.element("EndDateTime", endDateTime), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetResources";
    }

    @Override
    protected BaseResponseParser<GetResourcesResponse> createResponseParser() {
        return GetResourcesParser.getInstance();
    }
}
