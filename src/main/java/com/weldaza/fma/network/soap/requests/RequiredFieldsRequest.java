/*
 * Requests GetRequiredClientFields with no parameters of its own and parses the reply with
 * GetRequiredClientFieldsParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetRequiredClientFieldsParser;
import com.weldaza.fma.model.GetRequiredClientFieldsResponse;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the client fields the studio requires.
 */
public class RequiredFieldsRequest extends SoapRequest<String, GetRequiredClientFieldsResponse> {

    public RequiredFieldsRequest(Response.ErrorListener errorListener, Response.Listener<GetRequiredClientFieldsResponse> listener) {
        // The empty fragment means only the action name identifies the call.
        super("GetRequiredClientFields", "", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        // This is the same action name as the one passed to super; change both together.
        return "GetRequiredClientFields";
    }

    @Override
    protected BaseResponseParser<GetRequiredClientFieldsResponse> createResponseParser() {
        return GetRequiredClientFieldsParser.getInstance();
    }
}
