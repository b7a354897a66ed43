/*
 * Base class for the rewards API requests. A subclass supplies the URL and a parseJson step. This
 * class adds a bearer Authorization header, merges in the default headers and sets a
 * single-attempt 30-second timeout. It decodes each reply into a JSONObject and hands the parsed
 * result to the listener on delivery. Requests are sent by adding them to the shared Volley queue
 * from ApiManager.
 */
package com.weldaza.fma.api.perkville;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.api.ApiEndpoints;
import app.api.request.ApiManager;

import com.galrelor.android.util.api.request.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public abstract class PerkvilleRequest<T> extends ApiRequest<T> {
    private Response.Listener<T> listener;

    /**
     * Sent as the form parameters. It starts empty so that requests without body parameters return
     * an empty map rather than null.
     */
    private Map<String, String> params = new HashMap<>();

    private static final long timeout;

    static {
        long sixtyMs = TimeUnit.SECONDS.toMillis(60);
        // 30 seconds, that is 30000 ms, used as the per-attempt timeout.
        timeout = TimeUnit.SECONDS.toMillis(30);
    }

    public PerkvilleRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, String authToken) {
        super(method, url, errorListener);
        this.listener = listener;
        addHeader("Authorization", "Bearer " + authToken);
        // With zero retries, a request that times out after 30000 ms goes straight to the error
        // listener with no second attempt.
        setRetryPolicy(new DefaultRetryPolicy((int) timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected abstract T parseJson(JSONObject json);

    protected static String withBaseUrl(String relativeUrl) {
        return ApiEndpoints.getEnvironment().engage + relativeUrl;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // putAll lets the default headers replace any headers of the same name already returned by
        // the base class.
        headers.putAll(ApiEndpoints.defaultHeaders());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given. The whole body is then logged at debug level.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Timber.d("PerkVille Response = \n%1$s", jsonString);
            return Response.success(parseJson(new JSONObject(jsonString)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | UnsupportedEncodingException e) {
            Timber.e("Failed to parse JSON");
            ParseError parseError = new ParseError(e);
            return Response.error(parseError);
        }
    }

    public void execute() {
        addToRequestQueue();
    }

    public void addToRequestQueue() {
        ApiManager.getInstance().getRequestQueue().add(this);
    }
}
