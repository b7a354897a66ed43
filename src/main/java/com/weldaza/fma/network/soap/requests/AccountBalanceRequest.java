/*
 * Requests GetClientAccountBalances with no parameters of its own and parses the reply with
 * GetClientAccountBalancesResponseParser.
 */
package com.weldaza.fma.network.soap.requests;

import com.android.volley.Response;
import com.weldaza.fma.api.xml.BaseResponseParser;
import com.weldaza.fma.api.xml.GetClientAccountBalancesResponseParser;
import com.weldaza.fma.model.GetClientAccountBalancesResponse;
import com.weldaza.fma.network.soap.SoapRequest;

/**
 * Reads the signed-in client's account balance.
 */
public class AccountBalanceRequest extends SoapRequest<String, GetClientAccountBalancesResponse> {

    public AccountBalanceRequest(Response.ErrorListener errorListener, Response.Listener<GetClientAccountBalancesResponse> listener) {
        // The empty fragment adds nothing inside the request, so no filter is sent with the
        // action.
        super("GetClientAccountBalances", "", errorListener, listener);
    }

    @Override
    protected String getSoapAction() {
        // This is the same action name passed to super; keep the two in step.
        return "GetClientAccountBalances";
    }

    @Override
    protected BaseResponseParser<GetClientAccountBalancesResponse> createResponseParser() {
        return GetClientAccountBalancesResponseParser.getInstance();
    }
}
