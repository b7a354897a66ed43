package com.weldaza.fma.network.soap.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.core.data.remote.model.RemoteGlobalSettingsResponse;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * Asks whether the app is enabled for the owner and its version still supported, with the owner's global settings.
 */
public class CheckUserRequest extends WapRequest<RemoteGlobalSettingsResponse> {

    public CheckUserRequest(String ownerId, long internalVersion, String versionNumber,
                            Response.Listener<RemoteGlobalSettingsResponse> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.checkUserPath(ownerId, versionNumber, internalVersion), RemoteGlobalSettingsResponse.class, listener, errorListener);
    }
}
