/*
 * Registers the device's Firebase messaging token with the server for the gym stored in
 * preferences. Intents are handled off the main thread: one extra asks for the current token to be
 * fetched, the other carries a token already known, as sent by BrandedAppMessagingService when a
 * new token is issued. Both paths end in sendRegistrationToServer, which reads the gym id and
 * signed-in user and fires a device registration request.
 */
package com.weldaza.fma.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.network.soap.DeviceRegistrationRequest;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.StringUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.galrelor.domain.User;

import app.session.SessionManager;
import com.google.android.gms.tasks.OnSuccessListener;
import timber.log.Timber;

public class BrandedAppFcmRegistrationService extends IntentService {

    public BrandedAppFcmRegistrationService() {
        super("BrandedAppFcmRegistrationService");
    }

    /**
     * Sends either a freshly fetched device token or the token passed in the intent to the server.
     * @param intent the intent carrying the send-token flag or the token itself
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The fetch flag is checked first, so an intent holding both extras registers the fetched
        // token and ignores the passed one; a null intent, or one with neither extra, does
        // nothing.
        if (intent != null && intent.hasExtra("BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN")) {

            // The token arrives asynchronously in this success listener, so the send happens after
            // onHandleIntent has returned, and a failed fetch sends nothing.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((OnSuccessListener<InstanceIdResult>) instanceIdResult -> {
                String token = instanceIdResult.getToken();
                Timber.d("Device Token Id %1$s", token);
                sendRegistrationToServer(token);
            });
        } else if (intent != null && intent.hasExtra("BrandedAppFcmRegistrationService.EXTRA_TOKEN")){
            // A missing extras bundle yields an empty string, which is still sent on.
            String extra = intent.getExtras() != null ?
                    intent.getExtras().getString("BrandedAppFcmRegistrationService.EXTRA_TOKEN","") : "";
            sendRegistrationToServer(extra);
        }
    }

    private void sendRegistrationToServer(String registrationId) {
        Timber.d("Device registered, registration id=%1$s", registrationId);

        final SharedPreferences sharedpreferences = getSharedPreferences("FitnessPref",
                0);
        User user = SessionManager.getCurrentUser();
        // With no signed-in user the client id goes out as an empty string.
        String clientId = user != null ? String.valueOf(user.getId()) : "";
        final String gymId = sharedpreferences.getString("gymId", "");

        // Without a gym id no request is made and the attempt is only logged.
        if (!StringUtils.isEmpty(gymId)) {
            new DeviceRegistrationRequest(gymId, clientId, registrationId, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean data) {
                    Timber.d("Server registration complete: %1$s", data);
                    // The event is tracked on any response, whether the returned flag is true or
                    // false.
                    AnalyticsTracker.getInstance().trackEvent("UserRegisteredOnGCM");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Timber.d("Server registration fail: %1$s", error.getMessage());
                }
            }).execute();
        } else {
            Timber.d("Registration incomplete: Missing GymID");
        }
    }
}
