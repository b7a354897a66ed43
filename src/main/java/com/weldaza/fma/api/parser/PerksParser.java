/*
 * Reads a perks reply. parse copies one perk object's id, status, points, canConnect, title and
 * type. parsePerks sets status, builds the perks list through JsonUtils.parseList with this
 * parser, and adds links.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PKVGetPerksResponse;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.util.JsonUtils;

import org.json.JSONObject;

public class PerksParser implements JsonObjectParser<Perk> {

    private static PerksParser instance = new PerksParser();

    public static PerksParser getInstance() {
        return instance;
    }

    @Override
    public Perk parse(JSONObject json) {
        Perk perk = new Perk();
        // Missing numbers read as 0, a missing canConnect reads as false, and missing strings
        // become null.
        perk.setId(json.optInt("id"));
        perk.setStatus(json.optString("status", null));
        perk.setPoints(json.optInt("points"));
        perk.setCanConnect(json.optBoolean("canConnect"));
        perk.setTitle(json.optString("title", null));
        perk.setType(json.optString("type", null));
        return perk;
    }

    public PKVGetPerksResponse parsePerks(JSONObject json) {
        PKVGetPerksResponse response = new PKVGetPerksResponse();
        response.setStatus(json.optString("status", null));
        response.setPerks(JsonUtils.parseList(json.opt("perks"), this));
        response.setLinks(GenericResponseParser.parseLinks(json));
        return response;
    }
}
