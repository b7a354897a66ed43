/*
 * Subclass of ApiRequest that adds public constructors, including one taking a Type, and an opt-in
 * mode in which an empty response body counts as success with a null result instead of a
 * ParseError.
 */
package com.galrelor.android.util.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseApiRequest<T> extends ApiRequest<T> {
    /**
     * False by default, so an empty body goes through the parent's parsing and fails there as a
     * ParseError.
     */
    private boolean allowEmptyResponse;

    public BaseApiRequest(int method, String url, Class<T> classOfT, Map<String, String> headers,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, classOfT, headers, listener, errorListener);
    }

    public BaseApiRequest(int method, String url, Class<T> classOfT, Map<String, String> headers, String jsonBody,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, classOfT, headers, jsonBody, listener, errorListener);
    }

    public BaseApiRequest(int method, String url, Map<String, String> headers, Type responseType,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Takes a Type for generic responses and always sends no body.
        super(method, url, responseType, headers, null, listener, errorListener);
    }

    /**
     * @param allowEmptyResponse whether an empty response body is delivered as a null result instead of an error
     */
    public void setAllowEmptyResponse(boolean allowEmptyResponse) {
        this.allowEmptyResponse = allowEmptyResponse;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Checked before the parent's parsing, which would otherwise reject an empty body; a body
        // of only whitespace or the JSON literal null has length above zero, so it still goes to
        // the parent and fails there.
        if (allowEmptyResponse && (response.data == null || response.data.length == 0)) {
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        return super.parseNetworkResponse(response);
    }
}
