package com.weldaza.fma.network.soap;

import com.android.volley.Response;
import com.galrelor.android.util.api.request.ApiRequest;

import app.api.ApiEndpoints;
import app.api.request.ApiManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Base request for the studio's WAP (engage) backend: a path from {@link com.weldaza.fma.api.gym.ApiUrls}, form parameters
 * on a POST, and a JSON answer read into the response type.
 *
 * @param <T> output type
 */
public class WapRequest<T> extends ApiRequest<T> {
    private final Map<String, String> params = new HashMap<>();

    public WapRequest(int method, String path, Type responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, ApiEndpoints.getEnvironment().engage + path, responseType, ApiEndpoints.defaultHeaders(), null, listener, errorListener);
        setShouldCache(false);
    }

    protected void addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Adds this request to {@link ApiManager}'s queue.
     */
    public void execute() {
        ApiManager.getInstance().getRequestQueue().add(this);
    }
}
