/*
 * Fetches the perks available to a client with a GET to the perks endpoint, sending the token as a
 * bearer header. PerksParser turns the JSON reply into a PKVGetPerksResponse.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.PerksParser;
import com.weldaza.fma.model.PKVGetPerksResponse;

import org.json.JSONObject;

public class GetPerksRequest extends PerkvilleRequest<PKVGetPerksResponse> {

    public GetPerksRequest(String clientId, String authToken, Response.Listener<PKVGetPerksResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, buildUrl(clientId), listener, errorListener, authToken);
    }

    private static String buildUrl(String clientId) {
        // The client id fills the last path segment, and withBaseUrl prefixes the current
        // environment's engage host.
        return PerkvilleRequest.withBaseUrl(ApiUrls.perksPath(clientId));
    }

    @Override
    protected PKVGetPerksResponse parseJson(JSONObject json) {
        return PerksParser.getInstance().parsePerks(json);
    }
}
