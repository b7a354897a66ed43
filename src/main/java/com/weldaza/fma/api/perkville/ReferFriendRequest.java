/*
 * Posts a friend referral for one client to the invite endpoint, with the client id in the path
 * and the friend's email as "referred_email". GenericResponseParser turns the reply into a
 * PKVGenericResponse.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.GenericResponseParser;
import com.weldaza.fma.model.PKVGenericResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferFriendRequest extends PerkvilleRequest<PKVGenericResponse> {

    public ReferFriendRequest(String clientId, String authToken, String friendEmail, Response.Listener<PKVGenericResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, buildUrl(clientId), listener, errorListener, authToken);
        // Each request gets a fresh map. setParams swaps it in for the base class's empty map, so
        // the email is the only form parameter sent.
        Map<String, String> params = new HashMap<>();
        params.put("referred_email", friendEmail);
        setParams(params);
    }

    private static String buildUrl(String clientId) {
        return PerkvilleRequest.withBaseUrl(ApiUrls.invitePath(clientId));
    }

    @Override
    protected PKVGenericResponse parseJson(JSONObject json) {
        return GenericResponseParser.getInstance().parseGenericResponse(json);
    }
}
