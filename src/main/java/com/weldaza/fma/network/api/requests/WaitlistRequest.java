/*
 * Fetches a client's waitlist entries by calling the generic FunctionDataXml SOAP action with the
 * function BMA_GetWaitlistEntries and the client id as its one parameter, then parses the reply
 * into a GetWaitlistEntriesResponse.
 */
package com.weldaza.fma.network.api.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.WaitlistEntriesParser;
import com.weldaza.fma.model.GetWaitlistEntriesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists a client's waitlist entries.
 */
public class WaitlistRequest extends SoapRequest<String, GetWaitlistEntriesResponse> {

    public WaitlistRequest(String clientId, Response.ErrorListener errorListener, Response.Listener<GetWaitlistEntriesResponse> listener) {
        // The parameter list is written by hand around the element helpers: one FunctionParam
        // naming @clientID and carrying clientId as its value.
        super("FunctionDataXml", SoapEnvelope.element("FunctionName", "BMA_GetWaitlistEntries") + "<FunctionParams><FunctionParam>" + SoapEnvelope.element("ParamName", "@clientID")
                + SoapEnvelope.element("ParamValue", clientId) + "</FunctionParam></FunctionParams>", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "FunctionDataXml";
    }

    @Override
    protected BaseResponseParser<GetWaitlistEntriesResponse> createResponseParser() {
        return WaitlistEntriesParser.getInstance();
    }
}
