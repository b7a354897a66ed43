package com.weldaza.fma.network.soap.client;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * Loads the chosen gym's info (contact, settings, promotions) for the member signing in and keeps it in the store.
 */
public class ClientInfoRequest extends WapRequest<GymInfo> {
    private final PreferenceStore store;

    public ClientInfoRequest(String email, PreferenceStore store, Response.Listener<GymInfo> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.gymPath(store.getGymId()), GymInfo.class, listener, errorListener);
        this.store = store;
    }

    @Override
    protected void deliverResponse(GymInfo response) {
        store.setGymInfo(response);
        super.deliverResponse(response);
    }
}
