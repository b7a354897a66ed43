/*
 * Sends the GetLocations SOAP action with no arguments and reads the reply with the shared
 * GetLocationsParser instance.
 */
package com.weldaza.fma.network.soap.site;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetLocationsParser;
import com.weldaza.fma.model.GetLocationsResponse;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the studio's locations.
 */
public class LocationsRequest extends SoapRequest<String, GetLocationsResponse> {

    public LocationsRequest(Response.ErrorListener errorListener, Response.Listener<GetLocationsResponse> listener) {
        // The empty string is the entire argument part of the body, so no filter is sent.
        super("GetLocations", "", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        return "GetLocations";
    }

    @Override
    protected BaseResponseParser<GetLocationsResponse> createResponseParser() {
        return GetLocationsParser.getInstance();
    }
}
