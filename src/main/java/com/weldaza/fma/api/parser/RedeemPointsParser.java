/*
 * Turns a redeem-points JSON reply into a PKVRedeemPointsResponse through
 * GenericResponseParser.parseInto, which fills in status and errors. Callers use one shared
 * instance.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PKVRedeemPointsResponse;

import org.json.JSONObject;

public class RedeemPointsParser {

    private static RedeemPointsParser instance = new RedeemPointsParser();

    public static RedeemPointsParser getInstance() {
        return instance;
    }

    public PKVRedeemPointsResponse parseRedeemPoints(JSONObject json) {
        return GenericResponseParser.getInstance().parseInto(new PKVRedeemPointsResponse(), json);
    }
}
