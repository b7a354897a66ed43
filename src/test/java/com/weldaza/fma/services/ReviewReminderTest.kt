/*
 * Follows a class review reminder end to end under Robolectric. A member is logged in at the
 * TestBackend studio and has a visit, and AlarmScheduler schedules the review for that class. The
 * test fires the scheduled alarm's PendingIntent, waits for the notification and resolves the
 * notification's content intent. That intent must resolve to ProfileActivity, which starts with a
 * data URI whose objectId is the class id, while the session still holds the logged-in member.
 */
package com.weldaza.fma.services

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import app.session.SessionManager
import com.facebook.internal.FacebookInitProvider
import com.weldaza.fma.feature.profile.ProfileActivity
import com.weldaza.fma.util.AlarmScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import standin.storeStudioGym

/** After a booked class: the review alarm, its notification, and its link opening the member's profile. */
@RunWith(RobolectricTestRunner::class)
class ReviewReminderTest {
    private lateinit var studio: Studio
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        studio = TestBackend.start()
        // Setting up this provider initializes the Facebook SDK, in the way a device does when it
        // starts the manifest's providers.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theReviewReminderOpensTheMembersProfile() {
        val store = storeStudioGym(studio)
        store.setGymId("5730-1")
        store.setMasterLocationId(studio.locations[0].id) // as the splash's site loading sets it
        val user = logInMember("jane@foylife.example", "yoga123")
        // The first visit whose member is the logged-in user; first throws if the studio recorded
        // none for them.
        val visit = studio.visits.first { it.member == studio.member(user.id) }
        AlarmScheduler.scheduleClassReview(app, visit.studioClass.id, store.masterLocationId, studio.locations[0].name, visit.studioClass.end)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        awaitMain { alarms.scheduledAlarms.isNotEmpty() }
        // single fails unless exactly one alarm is scheduled; send runs the alarm's PendingIntent
        // as the AlarmManager would at its time.
        alarms.scheduledAlarms.single().operation!!.send()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        awaitMain { notifications.allNotifications.isNotEmpty() }
        // savedIntents.last takes the most recent intent recorded for the notification's content
        // PendingIntent.
        val opens = shadowOf(notifications.allNotifications.single().contentIntent).savedIntents.last()

        // the reminder's link to the profile's schedule opens the profile
        assertEquals(ProfileActivity::class.java.name, app.packageManager.resolveActivity(opens, 0)!!.activityInfo.name)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, opens).setup().get()
        assertEquals(visit.studioClass.id.toString(), profile.intent.data!!.getQueryParameter("objectId"))
        assertEquals(user.id, SessionManager.getCurrentUser()!!.id)
    }
}
