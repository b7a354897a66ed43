/*
 * Receives Firebase push messages and token updates. The text of an incoming message is shown as a
 * system notification that opens the splash screen with the text attached as an extra. A new token
 * is handed to BrandedAppFcmRegistrationService through its token extra, so the server learns of
 * it. Below Android O the notification's sound comes from a user preference; from O on it is left
 * to the notification channel.
 */
package com.weldaza.fma.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.PushNotificationHelper;
import com.weldaza.fma.views.SplashActivity;
import com.weldaza.foylife.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import timber.log.Timber;

public class BrandedAppMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("Received Message from %1$s", remoteMessage.getFrom());
        Timber.d("Received Data Payload: %1$s", remoteMessage.getData());

        // The notification payload's body wins over the data payload's message key; when neither
        // is present, message stays null and nothing is shown.
        String message = null;
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        } else if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("message")) {
            // Otherwise fall back to the message in the data payload
            message = remoteMessage.getData().get("message");
        }

        if (message != null) {
            showNotification(this, message);
        }
    }

    @Override
    public void onNewToken(String token) {
        Timber.d("New token: %1$s", token);
        // The registration service sends this token together with the gym id stored in
        // preferences.
        Intent intent = new Intent(this, BrandedAppFcmRegistrationService.class);
        intent.putExtra("BrandedAppFcmRegistrationService.EXTRA_TOKEN", token);
        startService(intent);
    }

    private void showNotification(Context context, String message) {
        Timber.d("Received Message %1$s", message);
        PushNotificationHelper.setBubbleEnabled(true);
        Intent firstIntent = new Intent(context, SplashActivity.class);
        firstIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        firstIntent.putExtra("com.weldaza.fma.messaging.EXTRA_MESSAGE", message);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent chain declared for SplashActivity is placed under the intent, so Back from
        // the opened screen walks that chain.
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(firstIntent);

        // Request code 0 is reused for every notification, and FLAG_CANCEL_CURRENT replaces the
        // previous pending intent so its extra carries the newest message rather than an older
        // one; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");

        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        // From Android O the channel's settings decide sound and vibration, so these builder calls
        // only take effect on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Uri ringUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            // A stored sound preference replaces the system default notification sound; when it is
            // unset the default URI is kept.
            String ringUriString = preferences.getString(context.getString(R.string
                    .preference_key_notification_sound), null);
            if (ringUriString != null) {
                ringUri = Uri.parse(ringUriString);
            }
            //for sdk versions below 26, apply sound to the notification itself
            builder.setSound(ringUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE);
        }

        HashMap<String, String> analyticsMap = new HashMap<>();

        // The event is sent with an empty property map.
        AnalyticsTracker.getInstance().trackEventWithProperties("NotificationReceived", analyticsMap);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The id is the constant app-name resource, so each new notification replaces the one
            // still on screen instead of stacking.
            mNotificationManager.notify(R.string.app_name, builder.build());
        }
    }
}
