package com.weldaza.fma.network.soap.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.model.InitResponse;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * Lists the studios (gyms) of the app's site, with the status the start screen acts on (none, one or many).
 */
public class GymInfoRequest extends WapRequest<InitResponse> {

    public GymInfoRequest(String siteId, Response.Listener<InitResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.allGymsPath(siteId), InitResponse.class, listener, errorListener);
    }
}
