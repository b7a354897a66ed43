package com.weldaza.fma.network.soap.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.model.InitResponse;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * Lists the owner's studios (gyms) and whether there are none, one or many.
 */
public class GymsRequest extends WapRequest<InitResponse> {

    public GymsRequest(String ownerId, Response.Listener<InitResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.allGymsPath(ownerId), InitResponse.class, listener, errorListener);
    }
}
