/*
 * Schedules and cancels two kinds of alarms that broadcast to AlarmReceiver: review alarms for
 * appointments or classes, and geofence check-in alarms for visits. A review alarm carries a
 * ReviewEvent serialized to JSON and is keyed by that event's hash code, which is used both as the
 * request code and inside the intent data URI, so scheduling and cancelling must be called with
 * the same fields. A geofence alarm is keyed by the visit hash code plus 11, and each key is
 * appended to a list kept in default shared preferences. resetGeofenceAlarms later reads that
 * list, cancels every recorded alarm and clears it.
 */
package com.weldaza.fma.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.session.SessionManager;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.geofence.GeofenceNotifier;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.fma.services.AlarmReceiver;
import com.galrelor.android.util.JsonParser;
import com.galrelor.domain.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import logging.core.Log;

public class AlarmScheduler {

    /**
     * Fixes the type to APPOINTMENT; the class and cancel wrappers below differ only in the type
     * and in which core method they call.
     */
    public static void scheduleAppointmentReview(Context context, int clientId, int reviewId, String reviewName, Date date) {
        scheduleReviewAlarm(context, ReviewEvent.ReviewEventType.APPOINTMENT, clientId, reviewId, reviewName, date);
    }

    public static void scheduleClassReview(Context context, int clientId, int reviewId, String reviewName, Date date) {
        scheduleReviewAlarm(context, ReviewEvent.ReviewEventType.CLASS, clientId, reviewId, reviewName, date);
    }

    public static void cancelAppointmentReview(Context context, int clientId, int reviewId, String reviewName, Date date) {
        cancelReviewAlarm(context, ReviewEvent.ReviewEventType.APPOINTMENT, clientId, reviewId, reviewName, date);
    }

    public static void cancelClassReview(Context context, int clientId, int reviewId, String reviewName, Date date) {
        cancelReviewAlarm(context, ReviewEvent.ReviewEventType.CLASS, clientId, reviewId, reviewName, date);
    }

    /**
     * Returns at once and does nothing when no user is logged in. Otherwise the user is captured
     * on the calling thread, and the alarm is built and registered on a new background thread, so
     * the call returns before the alarm exists and errors raised there never reach the caller.
     */
    public static void scheduleReviewAlarm(final Context context, final ReviewEvent.ReviewEventType type, final int clientId, final int reviewId, final String reviewName, final Date reviewDate) {
        final User currentUser = SessionManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmReceiver.class)
                        .setAction(AlarmReceiver.reviewAlarmAction);

                // The receiver gets the whole event as JSON under the key ReviewEvent; its user id
                // comes from the session captured before the thread started.
                Bundle bundle = new Bundle();
                ReviewEvent reviewEvent = new ReviewEvent(clientId, currentUser.getId(), reviewId, reviewName, reviewDate, type);
                bundle.putString("ReviewEvent", JsonParser.toJson(reviewEvent));
                alarmIntent.putExtras(bundle);

                // Per-event data so each review event gets its own PendingIntent
                alarmIntent.setData(new Uri.Builder().scheme("reviewalarm").authority(Integer.toString(reviewEvent.hashCode())).build());

                // The alarm fires five minutes after the review date, e.g. a review at 14:00 rings
                // at 14:05.
                Calendar cal = Calendar.getInstance();
                cal.setTime(reviewDate);
                cal.add(Calendar.MINUTE, 5);
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent,
                // and set() with the same PendingIntent replaces its earlier alarm, so
                // rescheduling the same event moves it rather than adding a second one.
                PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, reviewEvent.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (alarmManager != null) {
                    // RTC_WAKEUP wakes the device at that wall-clock time; when no AlarmManager is
                    // available nothing is scheduled and no error is raised.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingAlarmIntent);
                }
            }
        }).start();
    }

    public static void cancelReviewAlarm(final Context context, final ReviewEvent.ReviewEventType type, final int clientId, final int reviewId, final String reviewName, final Date reviewDate) {
        final User currentUser = SessionManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmReceiver.class)
                        .setAction(AlarmReceiver.reviewAlarmAction);

                // Rebuilt from the same arguments as in scheduleReviewAlarm; the cancel reaches
                // the earlier alarm only when ReviewEvent.hashCode gives the same value for the
                // same fields, since that hash is both the request code and part of the data URI.
                ReviewEvent reviewEvent = new ReviewEvent(clientId, currentUser.getId(), reviewId, reviewName, reviewDate, type);

                // Same per-event data as when scheduling, so the matching PendingIntent is found
                alarmIntent.setData(new Uri.Builder().scheme("reviewalarm").authority(Integer.toString(reviewEvent.hashCode())).build());
                // No extras are needed here, because PendingIntent matching compares action, data,
                // component and request code but not extras.
                PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, reviewEvent.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (alarmManager != null) {
                    alarmManager.cancel(pendingAlarmIntent);
                }
            }
        }).start();
    }

    /**
     * Only a visit whose start is now or later and whose time is set gets an alarm; any other
     * visit is skipped without notice. The lead time defaults to 10 minutes and is replaced by the
     * gym's self check-in setting when one is stored.
     */
    public static void scheduleGeofenceAlarm(Context context, Visit visit) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        int alarmMinutes = 10;
        if (preferenceStore.getGymInfo() != null &&
                preferenceStore.getGymInfo().getSettings() != null) {
            Integer value = preferenceStore.getGymInfo().getSettings().getSelfCheckinAlarmMin();
            if (value != null) {
                alarmMinutes = value;
            }
        }

        // Only for visits that have not started yet and have a set time
        Calendar currentDate = Calendar.getInstance();
        Calendar checkInDate = Calendar.getInstance();
        checkInDate.setTime(visit.getStartDateTime());
        if (!currentDate.after(checkInDate) && !visit.isVisitTimeTBD()) {
            long diffMs = checkInDate.getTimeInMillis() - currentDate.getTimeInMillis();
            // checkin time is closer than the alarm offset
            if (diffMs < (60000 * alarmMinutes)) {
                // Integer division floors the remaining time. For example, a start 7.5 minutes
                // away (450000 ms) with a 10 minute lead gives 7, so the alarm lands 7 minutes
                // before the start; a start under a minute away gives 0, so the alarm lands on the
                // start minute.
                alarmMinutes = (int) (diffMs / (60 * 1000));
            }

            Log.debug("Geofence Alarm setting alarm before %1$d minutes", alarmMinutes);

            // Moves back by the lead time before seconds and milliseconds are zeroed, e.g. a
            // 09:30:40 start with a 10 minute lead rings at 09:20:00.
            checkInDate.add(Calendar.MINUTE, -alarmMinutes);
            // drop seconds and milliseconds
            checkInDate.set(Calendar.SECOND, 0);
            checkInDate.set(Calendar.MILLISECOND, 0);

            Intent alarmIntent = new Intent(context, AlarmReceiver.class)
                    .setAction(AlarmReceiver.geofenceAlarmAction);
            // The whole visit travels as JSON so the receiver can rebuild it.
            alarmIntent.putExtra("AlarmReceiver.VISIT", JsonParser.toJson(visit));

            // The request code comes from Visit.hashCode, and cancelGeofenceAlarm depends on
            // getting this same number back from the stored list.
            int alarmId = visit.hashCode() + 11;
            PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            ArrayList<Integer> idList = loadAlarmIds(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC does not wake the device; if it is asleep at that time, the broadcast
                // arrives when it next wakes.
                alarmManager.set(AlarmManager.RTC, checkInDate.getTimeInMillis(), pendingAlarmIntent);
            }

            // The id is recorded even when no AlarmManager was available, and scheduling the same
            // visit twice records it twice, since the list keeps duplicates.
            idList.add(alarmId);
            saveAlarmIds(context, idList);

            Log.debug("Geofence Alarm (%1$d) registered for %2$s", alarmId, checkInDate);
        }
    }

    /**
     * Cancels every id that scheduleGeofenceAlarm recorded, then clears the stored list and
     * removes all geofence notifications.
     */
    public static void resetGeofenceAlarms(Context context) {
        //Cancel Current Alarms
        ArrayList<Integer> alarmList = loadAlarmIds(context);
        for (Integer alarmId : alarmList) {
            cancelGeofenceAlarm(context, alarmId);
        }

        // Passing null stores whatever HexSerializer produces for null; loadAlarmIds turns a
        // missing, unreadable or null result into an empty list.
        saveAlarmIds(context, null);

        GeofenceNotifier.cancelAllNotifications(context);
    }

    /**
     * Rebuilds an intent with the same component and action as scheduleGeofenceAlarm. The visit
     * JSON extra can be left out because extras play no part in PendingIntent matching, so the
     * request code alone selects the alarm.
     */
    private static void cancelGeofenceAlarm(Context context, Integer alarmId) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class)
                .setAction(AlarmReceiver.geofenceAlarmAction);

        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingAlarmIntent);
        }
    }


    /**
     * Reads the id list, which is stored as a hex-encoded serialized object. A missing key, a
     * deserialization error (only logged) or a null result each yield a new empty list, so callers
     * never get null.
     */
    private static ArrayList<Integer> loadAlarmIds(Context context) {
        ArrayList<Integer> idList = null;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String alarmListString = sharedPrefs.getString("GeofenceAlarmReceiver.SAVED_ALARM_IDS", null);
        if (alarmListString != null) {
            try {
                idList = (ArrayList<Integer>) HexSerializer.deserializeFromHex(alarmListString);
            } catch (Exception e) {
                Log.debug(e, "Error while trying to load alarmListString data from preferences");
            }
        }

        if (idList == null) {
            idList = new ArrayList<>();
        }

        return idList;

    }

    /**
     * Writes asynchronously through apply. If serialization throws, the error is only logged and a
     * null string is written, which SharedPreferences treats as removing the key.
     */
    private static void saveAlarmIds(Context context, ArrayList<Integer> idList) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        String locationsString = null;
        try {
            locationsString = HexSerializer.serializeToHex(idList);
        } catch (Exception e) {
            Log.debug(e, "Error while trying to save locationSettings data");
        }

        editor.putString("GeofenceAlarmReceiver.SAVED_ALARM_IDS", locationsString);
        editor.apply();
    }

}
