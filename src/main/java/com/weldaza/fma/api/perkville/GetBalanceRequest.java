/*
 * Fetches a client's balance with a GET to the balance endpoint, sending the token as a bearer
 * header. BalanceParser turns the JSON reply into a GetBalanceResponse.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.BalanceParser;
import com.weldaza.fma.model.GetBalanceResponse;

import org.json.JSONObject;

public class GetBalanceRequest extends PerkvilleRequest<GetBalanceResponse> {

    public GetBalanceRequest(String clientId, String authToken, Response.Listener<GetBalanceResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, buildUrl(clientId), listener, errorListener, authToken);
    }

    private static String buildUrl(String clientId) {
        // The client id fills the last path segment, and withBaseUrl prefixes the current
        // environment's engage host.
        return PerkvilleRequest.withBaseUrl(ApiUrls.balancePath(clientId));
    }

    @Override
    protected GetBalanceResponse parseJson(JSONObject json) {
        return BalanceParser.getInstance().parseBalance(json);
    }
}
