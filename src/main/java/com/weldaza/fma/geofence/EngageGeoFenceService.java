/*
 * Reacts to geofence transitions delivered as intents. On entry, it fetches a logged-in user's
 * schedule from now, sorts it by date, and gives each qualifying visit a geofence alarm through
 * AlarmScheduler. On exit, it resets all geofence alarms. Errors from Location Services are only
 * logged, and other transition types are ignored.
 */
package com.weldaza.fma.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.network.api.requests.ClientScheduleRequest;
import com.weldaza.fma.filter.VisitFilter;
import com.weldaza.fma.util.AlarmScheduler;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class EngageGeoFenceService extends IntentService {

    /**
     * Holds the schedule request started by the latest entry event; each entry replaces it.
     */
    private ClientScheduleRequest scheduleRequest;

    public EngageGeoFenceService() {
        super(EngageGeoFenceService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, one intent at a time.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        Timber.tag("GeoFence").d("Geofence event triggered");
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Timber.tag("GeoFence").e("Location Services error: %d", errorCode);
        } else {
            int transitionType = geofencingEvent.getGeofenceTransition();
            List<Geofence> triggeredLocations = geofencingEvent.getTriggeringGeofences();
            if (Geofence.GEOFENCE_TRANSITION_ENTER == transitionType) {
                Timber.tag("GeoFence").d("User entering in the Geofence area = %s", triggeredLocations);
                PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
                // A logged-out user gets no schedule fetch and so no alarms.
                if (!preferenceStore.isLoggedOut()) {
                    Calendar beginDate = Calendar.getInstance();
                    Date currentDate = beginDate.getTime();
                    // The schedule is requested from the current moment; failures are only logged.
                    scheduleRequest = new ClientScheduleRequest(currentDate, error -> {
                                Timber.d("GetClientSchedule failed: %s", error.getMessage());
                            },
                            response -> {
                                // An unsuccessful or empty response schedules nothing; the visits
                                // are copied into a new list before sorting.
                                if (response.isSuccess() && (response.getVisits().size() > 0)) {
                                    List<Visit> visits = new ArrayList<Visit>(response.getVisits());
                                    Collections.sort(visits, GetVisitsResponse.getVisitComparatorByDate());
                                    long currentTimeLong = System.currentTimeMillis();

                                    // A visit qualifies when VisitFilter finds no appointment, it
                                    // is not signed in (null counts as not), and it starts at most
                                    // 7200000 ms ahead. A visit that has already started gives a
                                    // negative gap and also qualifies. For example, a start 90
                                    // minutes away gives 5400000, which passes.
                                    for (Visit visit : visits) {
                                        // Only visits starting within the next two hours
                                        if (!VisitFilter.hasAppointment(visit) &&
                                                visit.getStartDateTime().getTime() - currentTimeLong <= 7200000L &&
                                                (visit.getSignedIn() == null || !visit.getSignedIn())) {
                                            AlarmScheduler.scheduleGeofenceAlarm(this, visit);
                                        }
                                    }

                                }
                            });
                    scheduleRequest.execute();
                }
            } else if (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType) {
                Timber.tag("GeoFence").d("User exited the area");
                // Exit clears the alarms set by earlier entries.
                AlarmScheduler.resetGeofenceAlarms(this);
            }
        }
    }

}
