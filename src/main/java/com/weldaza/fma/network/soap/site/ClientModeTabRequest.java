/*
 * Calls the generic FunctionDataXml SOAP action with BMA_GetClientModeTabs as the function name,
 * so only the chosen function differs from the other FunctionDataXml requests. The reply is parsed
 * into the client-mode tab response by the shared parser instance.
 */
package com.weldaza.fma.network.soap.site;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClientModeTabResponseParser;
import com.weldaza.fma.model.GetClientModeTabResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the schedule tabs the studio shows in client mode.
 */
public class ClientModeTabRequest extends SoapRequest<String, GetClientModeTabResponse> {

    public ClientModeTabRequest(Response.ErrorListener errorListener, Response.Listener<GetClientModeTabResponse> listener) {
        // The FunctionName element is the only argument sent.
        super("FunctionDataXml", SoapEnvelope.element("FunctionName", "BMA_GetClientModeTabs"), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "FunctionDataXml";
    }

    @Override
    protected BaseResponseParser<GetClientModeTabResponse> createResponseParser() {
        return GetClientModeTabResponseParser.getInstance();
    }
}
