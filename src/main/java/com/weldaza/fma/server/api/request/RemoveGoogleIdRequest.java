/*
 * Posts the gym ID and the device's push token to the unregister-device path and expects a plain
 * String reply.
 */
package com.weldaza.fma.server.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * Removes this device's push token from the gym.
 */
public class RemoveGoogleIdRequest extends WapRequest<String> {

    public RemoveGoogleIdRequest(String gymId, String deviceToken, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.unregisterDevicePath(), String.class, listener, errorListener);
        // The parameters are added after super has set the method and URL, under the keys gymid
        // and deviceid.
        addParam("gymid", gymId);
        addParam("deviceid", deviceToken);
    }
}
