/*
 * Fetches one page of device messages with a GET; gym, device and page are all encoded in the
 * path, so no form parameters are sent.
 */
package com.weldaza.fma.network.soap.messages;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.model.GetAndroidMessagesResponse;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * One page of the push messages the studio sent to this device.
 */
public class AndroidMessagesRequest extends WapRequest<GetAndroidMessagesResponse> {

    public AndroidMessagesRequest(String gymId, String deviceId, int page,
                                  Response.Listener<GetAndroidMessagesResponse> listener, Response.ErrorListener errorListener) {
        // The base request reads the JSON answer straight into GetAndroidMessagesResponse.
        super(Request.Method.GET, ApiUrls.androidMessagesPath(gymId, deviceId, page), GetAndroidMessagesResponse.class, listener, errorListener);
    }
}
