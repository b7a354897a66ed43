/*
 * Sends a POST to the engage backend's device-registration path with four form fields, and reads
 * the answer back as a Boolean.
 */
package com.weldaza.fma.network.soap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;

/**
 * Registers this device's push token with the gym, for the signed-in client.
 */
public class DeviceRegistrationRequest extends WapRequest<Boolean> {

    public DeviceRegistrationRequest(String gymId, String clientId, String deviceToken,
                                     Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.registerDevicePath(), Boolean.class, listener, errorListener);
        // addParam drops null values, so a missing ID or token leaves that field out of the form
        // entirely.
        addParam("gymid", gymId);
        addParam("clientid", clientId);
        addParam("deviceid", deviceToken);
        addParam("platform", "android");
    }
}
