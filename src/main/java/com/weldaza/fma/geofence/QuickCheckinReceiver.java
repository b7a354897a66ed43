/*
 * Handles a quick check-in broadcast that carries a Visit. onReceive checks the extra and logs an
 * analytics event, then performQuickCheckin sends a CheckinRequest for the visit's id. The
 * response callbacks count it a success only when the returned visit is marked signed in. Each
 * outcome logs an analytics event and posts a notification through GeofenceNotifier. The
 * pendingRequest field is shared between calls, so a new check-in cancels one still in flight on
 * this receiver instance, and the callbacks clear it when done.
 */
package com.weldaza.fma.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.model.UpdateClientVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.network.soap.request.CheckinRequest;
import com.weldaza.fma.util.AnalyticsTracker;

public class QuickCheckinReceiver extends BroadcastReceiver {

    public static final String ACTION_QUICK_CHECKIN = Application.packageName + ".ACTION_QUICK_CHECKIN";
    public static final String EXTRA_VISIT = Application.packageName + ".EXTRA_VISIT";

    /**
     * Null when no request is in flight on this receiver instance.
     */
    private CheckinRequest pendingRequest;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts without the visit extra are ignored before any analytics event is logged.
        if (intent.getExtras() == null || !intent.getExtras().containsKey(EXTRA_VISIT)) {
            return;
        }
        AnalyticsTracker.getInstance().trackEvent("QuickCheckinPressed");
        final Visit visit = intent.getExtras().getParcelable(EXTRA_VISIT);
        if (visit == null) {
            return;

        }
        performQuickCheckin(context, visit);
    }

    private void performQuickCheckin(final Context context, final Visit visit) {
        // Cancelling first keeps at most one check-in outstanding, so a repeated press does not
        // send a second update in parallel.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        long visitId = visit.getId();
        pendingRequest = new CheckinRequest(visitId, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCheckinFailed(context, visit);
                pendingRequest = null;
            }
        }, new Response.Listener<UpdateClientVisitsResponse>() {
            @Override
            public void onResponse(UpdateClientVisitsResponse response) {
                if (response.isSuccess()) {
                    // Only the first visit in the response is examined.
                    Visit updatedVisit = response.getVisits().get(0);
                    // Boolean.TRUE.equals treats a null signed-in flag as a failure rather than
                    // throwing.
                    if (Boolean.TRUE.equals(updatedVisit.getSignedIn())) {
                        onCheckinSucceeded(context, updatedVisit);
                    } else {
                        onCheckinFailed(context, updatedVisit);
                    }
                } else {
                    // An unsuccessful response returns no updated visit to use, so the original
                    // visit is shown in the failure notification.
                    onCheckinFailed(context, visit);
                }
                // Cleared after handling so the next check-in has nothing stale to cancel.
                pendingRequest = null;
            }
        });
        pendingRequest.execute();
    }

    private void onCheckinSucceeded(Context context, Visit visit) {
        AnalyticsTracker.getInstance().trackEvent("QuickCheckinSucceed");
        GeofenceNotifier.notifyVisit(context, visit, GeofenceNotifier.NotificationType.CHECKIN_SUCCEED);
    }

    private void onCheckinFailed(Context context, Visit visit) {
        AnalyticsTracker.getInstance().trackEvent("QuickCheckinFailed");
        GeofenceNotifier.notifyVisit(context, visit, GeofenceNotifier.NotificationType.CHECKIN_FAILED);
    }
}
