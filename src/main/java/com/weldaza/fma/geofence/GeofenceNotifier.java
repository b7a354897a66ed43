/*
 * Posts and cancels the app's system notifications for visits and for review events. notifyVisit
 * is the entry point for visits: NEW_CHECKIN and CHECKIN_FAILED post a notification with a quick
 * check-in action, while CHECKIN_SUCCEED and every other type cancel it. Posting, cancelling and
 * both pending intents for a visit share one id from visitNotificationId, so a later call for the
 * same visit replaces or removes the earlier notification. Review notifications are posted only
 * for the signed-in user at the current master location, and are keyed by the event's hashCode.
 * Both kinds read the user's sound choice from default shared preferences.
 */
package com.weldaza.fma.geofence;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.uri.ScheduleUriProvider;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.views.SplashActivity;
import com.weldaza.foylife.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.session.SessionManager;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

@Instrumented
public class GeofenceNotifier {

    /**
     * VISIT_REVIEW has no case of its own in notifyVisit, so it falls through to default and
     * cancels the visit notification.
     */
    public enum NotificationType {
        NEW_CHECKIN, CHECKIN_SUCCEED, CHECKIN_FAILED, VISIT_REVIEW
    }

    public static void notifyVisit(Context context, Visit visit, NotificationType notificationType) {
        switch (notificationType) {
            case NEW_CHECKIN:
                showVisitNotification(context, visit, notificationType);
                break;
            case CHECKIN_FAILED:
                showVisitNotification(context, visit, notificationType);
                break;
            case CHECKIN_SUCCEED:
            default:
                cancelVisitNotification(context, visit);
                break;
        }
    }

    /**
     * Any exception while building or posting is caught and logged, so the caller never sees a
     * failure and no notification appears.
     */
    private static void showVisitNotification(Context context, Visit visit, NotificationType notificationType) {
        try {
            DateFormat formatter = DateFormats.getShortTimeFormat();
            // The visit name goes through Html.fromHtml first, so HTML entities and tags in the
            // name show as plain text.
            String notificationMessage = context.getString(R.string.geofence_notification_detail_class, Html.fromHtml(visit.getName()).toString(), formatter.format(visit.getStartDateTime()));
            // The preference holds a sound URI string; when it was never set, the literal
            // "notification_sound" is parsed instead.
            Uri uri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_key_notification_sound), "notification_sound"));

            Intent quickCheckinBroadcast = new Intent(context, QuickCheckinReceiver.class);
            quickCheckinBroadcast.setAction(QuickCheckinReceiver.ACTION_QUICK_CHECKIN);
            quickCheckinBroadcast.putExtra(QuickCheckinReceiver.EXTRA_VISIT, (Parcelable) visit);
            // The request code is the visit's notification id, and FLAG_UPDATE_CURRENT makes a
            // repeat for the same visit replace the extras of the existing broadcast rather than
            // create a second one.
            PendingIntent quickCheckinPendingIntent = PendingIntent.getBroadcast(context, visitNotificationId(visit), quickCheckinBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);

            // The text stays null for any type other than the two below, and then no action button
            // is added.
            String quickCheckinText = null;
            if (notificationType == NotificationType.CHECKIN_FAILED) {
                quickCheckinText = context.getString(R.string.geofence_notification_quick_checkin_retry);
            } else if (notificationType == NotificationType.NEW_CHECKIN) {
                quickCheckinText = context.getString(R.string.geofence_notification_quick_checkin);
            }

            Intent notificationIntent = new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("AlarmReceiver.EXTRA_VISIT_CHECK_IN", (Parcelable) visit);
            PendingIntent resultPendingIntent;

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // addParentStack builds the back stack from the parent declared for SplashActivity, so
            // Back from the opened screen does not leave the app.
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(visitNotificationId(visit), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(notificationMessage)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(uri)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent);

            if (quickCheckinText != null) {
                builder.addAction(0, quickCheckinText,
                        quickCheckinPendingIntent);
            }

            // The event is tagged with the client id, or "Annonymous" when the store or its id is
            // missing, plus the notification type's name.
            Map<String, String> properties = new HashMap<>();
            PreferenceStore store = PreferenceStore.getInstance(context);
            properties.put("ClientID", store != null && store.getClientId() != null ? store.getClientId() : "Annonymous");
            properties.put("ActionType", notificationType.name());
            AnalyticsTracker.getInstance().trackEventWithProperties("GeofenceNotificationReceived", properties);

            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Posting under the visit's id means a second notification for the same visit
                // replaces the first instead of stacking.
                mNotificationManager.notify(visitNotificationId(visit), builder.build());
            }
        } catch (Exception e) {
            Timber.e(e, "Geofence Alarm Notification failed");
        }
    }

    /**
     * Nothing is posted unless a user is signed in, that user's id equals the event's user id, and
     * the credentials' master location equals the event's master location.
     */
    public static void showReviewNotification(Context context, ReviewEvent event) {
        if (SessionManager.getCurrentUser() != null &&
                SessionManager.getCurrentUser().getId() == event.getUserId() &&
                Application.requireInstance().getCredentialsManager().getMasterLocationId() == event.getMasterLocationId()) {
            try {
                String eventName = context.getString(R.string.class_text);
                // The label defaults to the class text and is switched to the appointment text
                // only for APPOINTMENT events.
                if (event.getType() == ReviewEvent.ReviewEventType.APPOINTMENT) {
                    eventName = context.getString(R.string.appointment_text);
                }
                String text = context.getString(R.string.review_notification_text, eventName, event.getLocationName());
                Uri uri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_key_notification_sound), "notification_sound"));

                // The URI provider comes from the Koin container, so it must be registered before
                // this runs.
                ScheduleUriProvider uriProvider = org.koin.java.KoinJavaComponent.get(ScheduleUriProvider.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, uriProvider.buildScheduleUri((long) event.getEventId()));
                // The event's hashCode is the request code here and the notification id below, so
                // an event with an equal hashCode replaces this notification.
                PendingIntent pendingIntent = TaskStackBuilder.create(context)
                        .addNextIntent(intent)
                        .getPendingIntent(event.hashCode(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                        .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(text)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSound(uri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(event.hashCode(), builder.build());
                }
            } catch (Exception e) {
                Timber.e(e, "Review Alarm Notification failed");
            }
        }
    }

    /**
     * The id is derived the same way as when posting, so this removes the notification only if the
     * visit gives the same hashCode as the one that was shown.
     */
    public static void cancelVisitNotification(Context context, Visit visit) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Application.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(visitNotificationId(visit));
        }
    }

    /**
     * Example: a visit hashCode of 100 gives id 112; a hashCode near Integer.MAX_VALUE wraps to a
     * negative int, which is still a usable id.
     */
    private static int visitNotificationId(Visit visit) {
        return 12 + visit.hashCode();
    }

    /**
     * This also removes review notifications and any other notification the app has posted.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
