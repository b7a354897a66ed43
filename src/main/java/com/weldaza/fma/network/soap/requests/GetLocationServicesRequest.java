/*
 * Calls FunctionDataXml naming the function BMA_GetLocationServices, with the client ID as its one
 * parameter, and parses the reply with FunctionDataServicesParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.FunctionDataServicesParser;
import com.weldaza.fma.model.GetServicesResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the services each location sells, with their type groups.
 */
public class GetLocationServicesRequest extends SoapRequest<String, GetServicesResponse> {

    public GetLocationServicesRequest(String clientId, Response.ErrorListener errorListener, Response.Listener<GetServicesResponse> listener) {
        // The parameter name @clientID is sent as written. A null clientId drops ParamValue, which
        // leaves a FunctionParam holding only its name.
        super("FunctionDataXml", SoapEnvelope.element("FunctionName", "BMA_GetLocationServices") + "<FunctionParams><FunctionParam>" + SoapEnvelope.element("ParamName", "@clientID")
                + SoapEnvelope.element("ParamValue", clientId) + "</FunctionParam></FunctionParams>", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        // This matches the action name passed to super; change both together.
        return "FunctionDataXml";
    }

    @Override
    protected BaseResponseParser<GetServicesResponse> createResponseParser() {
        return FunctionDataServicesParser.getInstance();
    }
}
