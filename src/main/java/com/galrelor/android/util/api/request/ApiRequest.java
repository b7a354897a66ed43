/*
 * Wraps a Volley request: the constructors gather the method, URL, headers, an optional raw JSON
 * string body and the response Type, then Volley reads headers and body, calls
 * parseNetworkResponse and finally deliverResponse. Parsing decodes the bytes with the response
 * charset and turns any Gson failure or null result into a ParseError, so the error listener is
 * called instead of the success listener.
 */
package com.galrelor.android.util.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galrelor.android.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that carries headers and an optional JSON body, and parses the response with Gson.
 */
public class ApiRequest<T> extends Request<T> {
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    /**
     * Filled by copying the caller's map in the constructor, so later changes to that map do not
     * reach this request.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Type responseType;
    private final String body;
    private final Response.Listener<T> listener;

    public ApiRequest(int method, String url, Response.ErrorListener errorListener) {
        // With no response type and no listener, any response parses as a null success that is
        // never delivered, so only errors reach a listener.
        this(method, url, (Type) null, null, null, null, errorListener);
    }

    public ApiRequest(int method, String url, Class<T> classOfT, Map<String, String> headers,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, classOfT, headers, null, listener, errorListener);
    }

    public ApiRequest(int method, String url, Class<T> classOfT, Map<String, String> headers, String body,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The cast selects the Type-based constructor instead of calling this one again.
        this(method, url, (Type) classOfT, headers, body, listener, errorListener);
    }

    protected ApiRequest(int method, String url, Type responseType, Map<String, String> headers, String body,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.body = body;
        this.listener = listener;
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers added through addHeader count as long as they are added
        // before Volley reads them.
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The JSON content type is declared only when a body exists; otherwise Volley's default
        // form content type applies.
        return body != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without a body, falls back to Volley's params-based body, which is null when no params
        // are defined.
        return body != null ? body.getBytes(Charset.forName("UTF-8")) : super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // A null type or Void.class skips parsing entirely and succeeds with a null result.
        if (responseType == null || responseType == Void.class) {
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = JsonParser.fromJson(json, responseType);
            // Gson returns null for an empty body or the literal null, so such a response becomes
            // a ParseError here unless BaseApiRequest's empty-body mode catches it first.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            // RuntimeException covers Gson's syntax errors, so malformed JSON reaches the error
            // listener instead of propagating out of parsing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Skips delivery when no listener was given or the request was cancelled after the
        // response arrived.
        if (listener != null && !isCanceled()) {
            listener.onResponse(response);
        }
    }
}
