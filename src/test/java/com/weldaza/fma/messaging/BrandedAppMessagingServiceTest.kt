package com.weldaza.fma.messaging

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.weldaza.fma.util.PushNotificationHelper
import com.weldaza.fma.views.SplashActivity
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

/** A studio push, handed to the app's messaging service as Firebase would: the notification opens the inbox. */
@RunWith(RobolectricTestRunner::class)
class BrandedAppMessagingServiceTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun aPushShowsANotificationThatOpensTheInbox() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(BrandedAppMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("studio@fcm").addData("message", "Yoga moves to 7pm").build())

        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Yoga moves to 7pm", shadowOf(shown).contentText.toString())
        assertTrue(PushNotificationHelper.isBubbleEnabled())
        val opens = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        assertEquals("Yoga moves to 7pm", opens.getStringExtra("com.weldaza.fma.messaging.EXTRA_MESSAGE"))
    }
}
