/*
 * Posts a perk redemption for one client. The perk id is sent as the form parameter "perkId", and
 * RedeemPointsParser turns the JSON reply into a PKVRedeemPointsResponse.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.RedeemPointsParser;
import com.weldaza.fma.model.PKVRedeemPointsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedeemPointsRequest extends PerkvilleRequest<PKVRedeemPointsResponse> {

    public RedeemPointsRequest(String clientId, String authToken, String perkId, Response.Listener<PKVRedeemPointsResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, buildUrl(clientId), listener, errorListener, authToken);
        Map<String, String> params = new HashMap<>();
        // perkId is already a String, so String.valueOf takes the Object overload, and a null
        // perkId is sent as the text "null".
        params.put("perkId", String.valueOf(perkId));
        // This runs after super, so it replaces the base class's empty default map.
        setParams(params);
    }

    private static String buildUrl(String clientId) {
        return PerkvilleRequest.withBaseUrl(ApiUrls.redeemPath(clientId));
    }

    @Override
    protected PKVRedeemPointsResponse parseJson(JSONObject json) {
        return RedeemPointsParser.getInstance().parseRedeemPoints(json);
    }
}
