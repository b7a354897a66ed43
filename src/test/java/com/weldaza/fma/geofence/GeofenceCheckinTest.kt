/*
 * Tests that entering a geofence schedules a check-in alarm only for a booked class that starts
 * soon, and that the notification's action checks the member in. logInWithAClassSoon stores gym
 * info pointing at the running studio's site and logs a member in. It then books an uncancelled,
 * unbooked future class moved to 30 minutes ahead. Each test hands an intent with the transition
 * extra straight to EngageGeoFenceService. Robolectric's shadow AlarmManager and
 * NotificationManager expose what the service scheduled and posted. Firing the alarm posts the
 * notification, and sending its single action marks the visit signed in and clears the
 * notification.
 */
package com.weldaza.fma.geofence

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.galrelor.domain.User
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo
import app.api.request.ApiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import java.util.Date

/** Entering the studio's geofence before a booked class: an alarm, the check-in notification, and quick check-in. */
@RunWith(RobolectricTestRunner::class)
class GeofenceCheckinTest {
    private lateinit var studio: Studio
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts a fresh backend for each test; tearDown logs out and stops it.
     */
    @Before fun setUp() { studio = TestBackend.start() }

    @After fun tearDown() = TestBackend.logOutAndStop()

    private fun logInWithAClassSoon(): Studio.Visit {
        // Minimal GymInfo JSON whose contact siteid comes from the running studio.
        val gym = Gson().fromJson("{\"gymId\":\"5730-1\",\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java)
        PreferenceStore.getInstance(app).setGymInfo(gym)
        val user = logInMember("jane@foylife.example", "yoga123")
        val jane = studio.member(user!!.id)
        // Picks the first class that is not cancelled, starts in the future and has no visit for
        // this member yet. first() throws if no such class is left.
        val soon = studio.classes.first { !it.cancelled && it.start.after(Date()) && studio.visit(jane, it) == null }
        // Moves the class to 30 minutes from now so it falls in the check-in window.
        soon.start = Date(System.currentTimeMillis() + 30 * 60_000)
        return studio.book(jane, soon)
    }

    @Test
    fun enteringTheStudioOffersAQuickCheckInThatChecksIn() {
        val visit = logInWithAClassSoon()
        val enter = Intent(app, EngageGeoFenceService::class.java).putExtra("com.google.android.location.intent.extra.transition", 1)
        val service = Robolectric.buildIntentService(EngageGeoFenceService::class.java, enter).create().get()
        // onHandleIntent is called directly, so the service's work runs on the test thread.
        service.onHandleIntent(enter)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        awaitMain { alarms.scheduledAlarms.isNotEmpty() }
        // Firing the scheduled PendingIntent is what posts the check-in notification.
        alarms.scheduledAlarms.first().operation!!.send()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        awaitMain { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Check in", shown.actions.single().title.toString())

        shown.actions.single().actionIntent.send()
        // Sending the action's intent signs the visit in, and the notification is removed
        // afterwards.
        awaitMain { visit.signedIn }
        awaitMain { notifications.allNotifications.isEmpty() }
        assertTrue(visit.signedIn)
    }

    @Test
    fun aClassLaterTodayGetsNoCheckInAlarmYet() {
        logInWithAClassSoon()
        val jane = studio.member("jane@foylife.example")
        val later = studio.classes.first { !it.cancelled && it.start.after(Date()) && studio.visit(jane, it) == null }
        // Three hours ahead, which is well past the 30-minute class.
        later.start = Date(System.currentTimeMillis() + 3 * 3_600_000)
        studio.book(jane, later)
        val enter = Intent(app, EngageGeoFenceService::class.java).putExtra("com.google.android.location.intent.extra.transition", 1)
        Robolectric.buildIntentService(EngageGeoFenceService::class.java, enter).create().get().onHandleIntent(enter)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The wait ends at the first alarm, and the count below proves the later class added none.
        awaitMain { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(1, alarms.scheduledAlarms.size) // the class in 30 minutes only
    }
}
