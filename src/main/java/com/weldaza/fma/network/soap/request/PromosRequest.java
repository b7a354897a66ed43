/*
 * Loads one promotion group's promotions with a GET. Instead of using the base JSON mapping, it
 * parses the body itself with PromoParser into a list.
 */
package com.weldaza.fma.network.soap.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.api.parser.PromoParser;
import com.weldaza.fma.model.Promo;
import com.weldaza.fma.network.soap.WapRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotions of one of the gym's promotion groups.
 */
public class PromosRequest extends WapRequest<List<Promo>> {

    public PromosRequest(String gymId, long promosGroupId, Response.Listener<List<Promo>> listener, Response.ErrorListener errorListener) {
        // No response type is given because parseNetworkResponse below does all the parsing.
        super(Request.Method.GET, ApiUrls.promosPath(gymId, promosGroupId), null, listener, errorListener);
    }

    @Override
    protected Response<List<Promo>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(PromoParser.getInstance().parsePromos(new JSONObject(json)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | UnsupportedEncodingException e) {
            // Only bad JSON or an unknown charset is turned into a ParseError here, which then
            // reaches the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
