package com.weldaza.fma.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldaza.fma.Application;
import com.weldaza.fma.geofence.GeofenceNotifier;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.galrelor.android.util.JsonParser;

import timber.log.Timber;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Prefixed with the package name; the intent that sets the alarm must carry exactly this
     * action for the review branch to run.
     */
    public final static String reviewAlarmAction = Application.packageName + ".REVIEW_NOTIFICATION_ALARM";

    public final static String geofenceAlarmAction = Application.packageName + ".GEOFENCE_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Alarm received with Intent=%s", intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (reviewAlarmAction.equals(intent.getAction())) {
                if (bundle.containsKey("ReviewEvent")) {
                    String jsonString = bundle.getString("ReviewEvent");
                    ReviewEvent event = JsonParser.fromJson(jsonString, ReviewEvent.class);
                    if (event != null) {
                        GeofenceNotifier.showReviewNotification(context, event);
                    }
                }
            } else if (geofenceAlarmAction.equals(intent.getAction())) {
                // The geofence branch reads its Visit JSON under this key, which differs from the
                // review branch's key.
                String visitKey = "AlarmReceiver.VISIT";
                if (bundle.containsKey(visitKey)) {
                    String visitJson = bundle.getString(visitKey);
                    Visit visit = JsonParser.fromJson(visitJson, Visit.class);
                    if (visit != null) {
                        GeofenceNotifier.notifyVisit(context, visit, GeofenceNotifier.NotificationType.NEW_CHECKIN);
                    }
                }
            }
        }
    }
}
