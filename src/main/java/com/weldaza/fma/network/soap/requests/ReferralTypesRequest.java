/*
 * Requests GetClientReferralTypes with no parameters of its own and parses the reply with
 * GetClientReferralTypesResponseParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClientReferralTypesResponseParser;
import com.weldaza.fma.model.GetClientReferralTypesResponse;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Lists the studio's referral types.
 */
public class ReferralTypesRequest extends SoapRequest<String, GetClientReferralTypesResponse> {

    public ReferralTypesRequest(Response.ErrorListener errorListener, Response.Listener<GetClientReferralTypesResponse> listener) {
        // The empty fragment means only the action name identifies the call.
        super("GetClientReferralTypes", "", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        // This is the same action name as the one passed to super; change both together.
        return "GetClientReferralTypes";
    }

    @Override
    protected BaseResponseParser<GetClientReferralTypesResponse> createResponseParser() {
        return GetClientReferralTypesResponseParser.getInstance();
    }
}
