/*
 * Reads a vouchers reply. parseVouchers sets status and turns the expanded value into PKVVoucher
 * objects through JsonUtils.parseList with this parser. parse copies each voucher field and an
 * optional expiry date.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PKVGetVouchersResponse;
import com.weldaza.fma.model.PKVVoucher;
import com.weldaza.fma.util.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class VouchersParser implements JsonObjectParser<PKVVoucher> {

    private static VouchersParser instance = new VouchersParser();

    public static VouchersParser getInstance() {
        return instance;
    }

    @Override
    public PKVVoucher parse(JSONObject json) {
        PKVVoucher voucher = new PKVVoucher();
        // Missing IDs and points read as 0, and missing strings become null.
        voucher.setPerkID(json.optLong("perkID"));
        voucher.setPointsDeducted(json.optInt("pointsDeducted"));
        voucher.setPerkTitle(json.optString("perkTitle", null));
        voucher.setVoucherStatus(json.optString("voucherStatus", null));
        voucher.setVoucherCode(json.optString("voucherCode", null));
        voucher.setExternalCouponCode(json.optString("externalCouponCode", null));
        voucher.setExternalLocationID(json.optString("externalLocationID", null));
        voucher.setLocationID(json.optLong("locationID"));
        voucher.setLocationName(json.optString("locationName", null));
        voucher.setFinePrint(json.optString("finePrint", null));
        // isNull is true both for a missing key and for JSON null, so a date is parsed only when a
        // value is present.
        if (!json.isNull("expireDate")) {
            try {
                // A new SimpleDateFormat is made on each call because that class is not
                // thread-safe and this parser is a shared singleton. No zone is set, so the text
                // is read in the device's default time zone. Text that does not match leaves the
                // expiry unset.
                voucher.setExpireDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(json.optString("expireDate")));
            } catch (ParseException ignored) {
            }
        }
        return voucher;
    }

    public PKVGetVouchersResponse parseVouchers(JSONObject json) {
        PKVGetVouchersResponse response = new PKVGetVouchersResponse();
        response.setStatus(json.optString("status", null));
        response.setExpanded(JsonUtils.parseList(json.opt("expanded"), this));
        return response;
    }
}
