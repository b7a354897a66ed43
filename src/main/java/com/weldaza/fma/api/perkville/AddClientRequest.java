/*
 * Posts to the rewards addClient endpoint for one client, authenticated with a bearer token. The
 * JSON reply is turned into a PKVAddClientResponse through AddClientParser.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.AddClientParser;
import com.weldaza.fma.model.PKVAddClientResponse;

import org.json.JSONObject;

public class AddClientRequest extends PerkvilleRequest<PKVAddClientResponse> {

    public AddClientRequest(String clientId, String authToken, Response.Listener<PKVAddClientResponse> listener, Response.ErrorListener errorListener) {
        // No params are set, so getParams returns the base class's empty default map and the POST
        // carries no form fields.
        super(Request.Method.POST, buildUrl(clientId), listener, errorListener, authToken);
    }

    private static String buildUrl(String clientId) {
        return PerkvilleRequest.withBaseUrl(ApiUrls.addClientPath(clientId));
    }

    @Override
    protected PKVAddClientResponse parseJson(JSONObject json) {
        return AddClientParser.getInstance().parseAddClient(json);
    }
}
