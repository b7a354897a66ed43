/*
 * Turns an add-client JSON reply into a PKVAddClientResponse through
 * GenericResponseParser.parseInto, which fills in status and errors. Callers use the single shared
 * instance.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PKVAddClientResponse;

import org.json.JSONObject;

public class AddClientParser {

    private static AddClientParser instance = new AddClientParser();

    public static AddClientParser getInstance() {
        return instance;
    }

    public PKVAddClientResponse parseAddClient(JSONObject json) {
        return GenericResponseParser.getInstance().parseInto(new PKVAddClientResponse(), json);
    }
}
