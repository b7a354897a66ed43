/*
 * Fetches a client's vouchers with a GET to the vouchers endpoint, sending the token as a bearer
 * header. VouchersParser turns the JSON reply into a PKVGetVouchersResponse.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.VouchersParser;
import com.weldaza.fma.model.PKVGetVouchersResponse;

import org.json.JSONObject;

public class GetVouchersRequest extends PerkvilleRequest<PKVGetVouchersResponse> {

    public GetVouchersRequest(String clientId, String authToken, Response.Listener<PKVGetVouchersResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, buildUrl(clientId), listener, errorListener, authToken);
    }

    private static String buildUrl(String clientId) {
        // The client id fills the last path segment, and withBaseUrl prefixes the current
        // environment's engage host, giving the absolute URL.
        return PerkvilleRequest.withBaseUrl(ApiUrls.vouchersPath(clientId));
    }

    @Override
    protected PKVGetVouchersResponse parseJson(JSONObject json) {
        return VouchersParser.getInstance().parseVouchers(json);
    }
}
