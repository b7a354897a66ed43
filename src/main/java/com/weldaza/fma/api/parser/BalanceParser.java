/*
 * Builds a GetBalanceResponse from JSON: status, errors through GenericResponseParser, links, and
 * a PKVEntity when an entity object is present. Missing string fields become null.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.GetBalanceResponse;
import com.weldaza.fma.model.PKVEntity;

import org.json.JSONObject;

public class BalanceParser {

    private static BalanceParser instance = new BalanceParser();

    public static BalanceParser getInstance() {
        return instance;
    }

    public GetBalanceResponse parseBalance(JSONObject json) {
        GetBalanceResponse response = new GetBalanceResponse();
        response.setStatus(json.optString("status", null));
        response.setErrors(GenericResponseParser.getInstance().parseErrors(json));
        response.setLinks(GenericResponseParser.parseLinks(json));
        JSONObject entityObj = json.optJSONObject("entity");
        // Without an entity object, the response's entity is left unset.
        if (entityObj != null) {
            PKVEntity entity = new PKVEntity();
            entity.setBalance(entityObj.optInt("balance"));
            entity.setEmail(entityObj.optString("email", null));
            entity.setFirstName(entityObj.optString("firstName", null));
            entity.setLastName(entityObj.optString("lastName", null));
            entity.setActive(entityObj.optBoolean("active"));
            response.setEntity(entity);
        }
        return response;
    }
}
