/*
 * Drives BrandedAppMessagingService the way Firebase would, by calling onMessageReceived and
 * onNewToken on a Robolectric service. The first test reads the posted notification and its
 * content PendingIntent through shadows. It checks the text, the bubble setting and the
 * SplashActivity target that carries the message. The second test follows the service started on a
 * new token into BrandedAppFcmRegistrationService and waits until the backend lists the token
 * against the stored gym id. tearDown stops Koin as well as the backend.
 */
package com.weldaza.fma.messaging

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.weldaza.fma.util.PushNotificationHelper
import com.weldaza.fma.views.SplashActivity
import com.weldaza.fma.data.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EngageHandler
import standin.TestBackend
import standin.awaitMain

/** A studio push, handed to the app's messaging service as Firebase would: the notification opens the inbox. */
@RunWith(RobolectricTestRunner::class)
class BrandedAppMessagingServiceTest {
    /**
     * Stops the global Koin context and the backend after each test.
     */
    @After fun tearDown() { stopKoin(); TestBackend.stop() }

    @Test
    fun aPushShowsANotificationThatOpensTheInbox() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(BrandedAppMessagingService::class.java)
        // Sends only a data payload with a message key, and the notification text comes from it.
        service.onMessageReceived(RemoteMessage.Builder("studio@fcm").addData("message", "Yoga moves to 7pm").build())

        // single() fails if the message posted no notification or more than one.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Yoga moves to 7pm", shadowOf(shown).contentText.toString())
        assertTrue(PushNotificationHelper.isBubbleEnabled())
        // The last saved intent is the one the notification opens.
        val opens = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        assertEquals("Yoga moves to 7pm", opens.getStringExtra("com.weldaza.fma.messaging.EXTRA_MESSAGE"))
    }

    @Test
    fun aNewDeviceTokenIsRegisteredWithTheStudio() {
        val studio = TestBackend.start()
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setGymId("5730-1")
        // Firebase hands the app a new token; the messaging service passes it to the registration service
        Robolectric.setupService(BrandedAppMessagingService::class.java).onNewToken("fcm-token-1")
        // Robolectric records the service that onNewToken starts instead of running it, so the
        // test runs that service by hand.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Robolectric.buildIntentService(BrandedAppFcmRegistrationService::class.java, started).create().get().onHandleIntent(started)
        awaitMain { EngageHandler.engage(studio).devices.containsKey("fcm-token-1") }
        // The first value stored for the token is the gym id set above.
        assertEquals("5730-1", EngageHandler.engage(studio).devices.getValue("fcm-token-1")[0])
    }
}
