/*
 * Shared JSON helpers for API replies. parse turns one error object into a PKVErrorCode, and
 * parseErrors applies it to the errors value through JsonUtils.parseList. parseInto sets status
 * and errors on any PKVGenericResponse subclass. parseLinks collects the links array as strings.
 * The other parsers reach these helpers through the single static instance.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PKVErrorCode;
import com.weldaza.fma.model.PKVGenericResponse;
import com.weldaza.fma.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericResponseParser implements JsonObjectParser<PKVErrorCode> {

    private static GenericResponseParser instance = new GenericResponseParser();

    public static GenericResponseParser getInstance() {
        return instance;
    }

    @Override
    public PKVErrorCode parse(JSONObject json) {
        PKVErrorCode error = new PKVErrorCode();
        error.setCode(json.optString("code", null));
        error.setMessage(json.optString("message", null));
        return error;
    }

    public PKVGenericResponse parseGenericResponse(JSONObject json) {
        return parseInto(new PKVGenericResponse(), json);
    }

    <T extends PKVGenericResponse> T parseInto(T response, JSONObject json) {
        // Fills the caller's own instance and returns it, so a subtype such as
        // PKVRedeemPointsResponse keeps its type. A missing status becomes null.
        response.setStatus(json.optString("status", null));
        response.setErrors(parseErrors(json));
        return response;
    }

    List<PKVErrorCode> parseErrors(JSONObject json) {
        return JsonUtils.parseList(json.opt("errors"), this);
    }

    static List<String> parseLinks(JSONObject json) {
        List<String> links = new ArrayList<>();
        JSONArray array = json.optJSONArray("links");
        // A missing or non-array links value yields an empty list rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                links.add(array.optString(i));
            }
        }
        return links;
    }
}
