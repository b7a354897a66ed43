/*
 * Calls the generic FunctionDataXml SOAP action with BMA_GetLocationSettings as the function name
 * and reads the reply into the location-settings response. The parser is a shared instance.
 */
package com.weldaza.fma.network.soap.site;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetLocationSettingsParser;
import com.weldaza.fma.model.GetLocationSettingsResponse;
import com.weldaza.fma.network.soap.SoapEnvelope;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Reads the location's booking and store settings.
 */
public class LocationSettingsRequest extends SoapRequest<String, GetLocationSettingsResponse> {

    public LocationSettingsRequest(Response.ErrorListener errorListener, Response.Listener<GetLocationSettingsResponse> listener) {
        // As with the other FunctionDataXml requests, the argument body is just the FunctionName
        // element.
        super("FunctionDataXml", SoapEnvelope.element("FunctionName", "BMA_GetLocationSettings"), errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "FunctionDataXml";
    }

    @Override
    protected BaseResponseParser<GetLocationSettingsResponse> createResponseParser() {
        return GetLocationSettingsParser.getInstance();
    }
}
