/*
 * Wraps push notification setup: a bubble preference flag, cancelling the app's notification, and
 * starting or undoing FCM registration. registerDevice enables FCM auto-init and starts
 * BrandedAppFcmRegistrationService when the notification preference is on or the caller forces it.
 * unregisterFromServer, when that preference is on, fetches the current FCM token and asks the
 * server through RemoveGoogleIdRequest to drop it. Both read the notification setting from default
 * shared preferences after seeding defaults from R.xml.activity_settings.
 */
package com.weldaza.fma.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.weldaza.fma.Application;
import com.weldaza.fma.messaging.BrandedAppFcmRegistrationService;
import com.weldaza.fma.server.api.request.RemoveGoogleIdRequest;
import com.weldaza.foylife.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import timber.log.Timber;

public class PushNotificationHelper {

  /**
   * Reads the same key setBubbleEnabled writes; false until it is first set.
   */
  public static boolean isBubbleEnabled() {
    return PreferenceManager.getDefaultSharedPreferences(Application.getAppContext()).getBoolean("NotificationHelper.CONFIG_NOTIFICATION_BUBBLE", false);
  }

  public static void setBubbleEnabled(boolean value) {
    SharedPreferences.Editor editPref = PreferenceManager.getDefaultSharedPreferences(Application.getAppContext()).edit();
    editPref.putBoolean("NotificationHelper.CONFIG_NOTIFICATION_BUBBLE", value);
    // apply writes to disk in the background, so a read right after already sees the new value in
    // memory.
    editPref.apply();
  }

  public static void cancelNotification(Context context) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager != null) {
      // Cancels only the notification posted with the R.string.app_name resource id as its
      // notification id and no tag; other notifications stay.
      notificationManager.cancel(R.string.app_name);
    }
  }

  /**
   * The tag and the caller's class are only logged; tryRegistration starts registration even when
   * the user setting is off.
   */
  public static void registerDevice(Activity activity, String tag, boolean tryRegistration) {
    // enable FCM auto-init if required
    boolean enabled = FirebaseMessaging.getInstance().isAutoInitEnabled();
    if (!enabled) {
      FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    // set preference with default values so if this is the first call to this code, it has a non-null value
    PreferenceManager.setDefaultValues(activity, R.xml.activity_settings, false);

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    boolean notificationEnabled = sharedPreferences.getBoolean(activity.getString(R.string.preference_key_notification), false);

    Timber.d("RegisterDevice: [ %1$s : %2$s, %3$s, notificationEnabled=%4$s ]", activity.getClass().getSimpleName(), tag, String.valueOf(tryRegistration), String.valueOf(notificationEnabled));

    if (notificationEnabled || tryRegistration) {
      startFcmRegistration(activity);
    }
  }

  /**
   * Starts the BrandedAppFcmRegistrationService to register the device with FCM services,
   * if Google Play services are available.
   */
  private static void startFcmRegistration(Context context) {
    final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
    int result = api.isGooglePlayServicesAvailable(context);
    // Any other availability result skips registration silently, with nothing logged or shown.
    if (result == ConnectionResult.SUCCESS) {
      Intent intent = new Intent(context, BrandedAppFcmRegistrationService.class);
      intent.putExtra("BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN", true);
      context.startService(intent);
    }
  }

  public static void unregisterFromServer(final Context context) {
    // set preference with default values so if this is the first call to this code, it has a non-null value
    PreferenceManager.setDefaultValues(context, R.xml.activity_settings, false);
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    final boolean enabled = sharedPref.getBoolean(context.getString(R.string.preference_key_notification), false);
    // Only devices with notifications switched on are unregistered; the token fetch is
    // asynchronous and only its success is handled, so a failed fetch sends nothing.
    if (enabled) {
      FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((OnSuccessListener<InstanceIdResult>) instanceIdResult -> {
        String token = instanceIdResult.getToken();
        Timber.d("Device Token Id %1$s", token);
        // Ask the server to unregister this device token
        final Response.ErrorListener errorListener = error -> Timber.d("Server unregistration fail: %1$s", error.getMessage());
        // Success is recorded in analytics; errors are only logged, with no retry.
        Response.Listener successListener = (Response.Listener<String>) s -> {
          AnalyticsTracker.getInstance().trackEvent("UserUnRegisteredOnGCM");
          Timber.d("Server unregistration complete: %1$s", s);
        };
        SharedPreferences pref = context.getSharedPreferences("FitnessPref", Context.MODE_PRIVATE);
        // The gym id comes from the separate FitnessPref file and is an empty string when missing.
        String gymId = pref.getString("gymId", "");
        RemoveGoogleIdRequest removeGoogleIdReq = new RemoveGoogleIdRequest(gymId, token, successListener, errorListener);
        removeGoogleIdReq.execute();
      });
    }
  }
}
