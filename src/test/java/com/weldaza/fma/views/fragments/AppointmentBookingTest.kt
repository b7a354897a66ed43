/*
 * Books and then cancels an appointment end to end. From the Appointments tab the test picks a
 * session type, then a day more than 24 hours ahead, shares it, picks a start time, books it, and
 * finds it under My appointments until it is cancelled. tapRow is the step shared by each list
 * screen: it waits until the named ListFragment's adapter holds a matching row, clicks that row
 * and returns the row's item. Bookings are read from the SoapHandler appointments record, so the
 * test checks both the start time sent to the studio and its removal after cancelling.
 */
package com.weldaza.fma.views.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.NumberPicker
import com.weldaza.fma.Application
import com.weldaza.fma.model.MBOTab
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Visit
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.fma.views.fragments.dialogs.StartTimePickerDialog
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.SoapHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInJaneToBook
import standin.tapDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppointmentBookingTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = logInJaneToBook()
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /**
     * The fragment currently in the content container. tapRow and the waits all go through this,
     * so they see the latest navigation.
     */
    private fun content(activity: MainNavigationActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_content)

    /** Waits for the list screen [screen] to show a row of type [T] that [pick] takes, and taps it. */
    private inline fun <reified T> tapRow(activity: MainNavigationActivity, screen: String, crossinline pick: (T) -> Boolean): T {
        // Stays -1 until a match is found. The wait repeats the whole search, because the adapter
        // may be replaced or filled while the screen loads.
        var position = -1
        awaitMain {
            // Matching on simpleName stops the previous list screen from being taken for the new
            // one while navigation is still pending.
            val adapter = (content(activity) as? ListFragment)?.takeIf { it.javaClass.simpleName == screen }?.recyclerView?.adapter as? SectionArrayAdapter<*>
            // Items of another type give null from the safe cast, and null == true is false, so
            // rows of other types are skipped.
            position = adapter?.let { a -> (0 until a.itemCount).firstOrNull { (a.getItem(it) as? T)?.let(pick) == true } } ?: -1
            position >= 0
        }
        val list = (content(activity) as ListFragment).recyclerView
        // findViewHolderForAdapterPosition returns null if the row has no view; the !! turns that
        // into a failure instead of a silent miss.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return (list.adapter as SectionArrayAdapter<*>).getItem(position) as T
    }

    @Test
    fun anAppointmentBookedAtAPickedTimeShowsAmongMyAppointmentsUntilCancelled() {
        val jane = studio.member("jane@foylife.example")
        val book = SoapHandler.appointments(studio)
        val activity = openScheduleTab(MBOTab().apply { setTabID(3); setName("Appointments"); setSortOrder(1); setIsAppointment(true); setProgramIDs("5") })

        tapRow<SessionType>(activity, "AppointmentTypesFragment") { it.name == "Personal Training 60" }
        // a day over 24 hours ahead: all its start times are still to come, and cancelling is not late
        val day = tapRow<ScheduleItem>(activity, "ScheduleAppointmentItemsFragment") { it.startDateTime.time - System.currentTimeMillis() > 86_400_000L }
        awaitMain { content(activity) is AppointmentDetailFragment }
        // sharing the day gives its date and start time
        val share = activity.customNavigationView.findViewById<View>(R.id.schedule_share)
        assertTrue(share.isShown && share.isEnabled)
        share.performClick()
        // The share goes out as an intent for a started activity. With a 9:00 start, its
        // EXTRA_TEXT must end in ", 9:00 AM", as formatted by h:mm a.
        val shared = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.endsWith(", " + DateFormat.format("h:mm a", day.startDateTime)))
        val rows = activity.findViewById<ListView>(android.R.id.list)!!
        // Clicking row 1 of the detail list, with position and id 1, opens the start-time picker.
        rows.performItemClick(rows.getChildAt(1), 1, 1)
        var picker: StartTimePickerDialog? = null
        awaitMain { (activity.supportFragmentManager.findFragmentByTag("dialogFragment") as? StartTimePickerDialog).also { picker = it }?.dialog != null }
        val wheel = picker!!.dialog!!.findViewById<NumberPicker>(R.id.wheel)!!
        // Wheel index 2 is the third entry, counting from 0.
        wheel.value = 2
        (picker!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        awaitMain { picker!!.dialog?.isShowing != true }
        activity.findViewById<Button>(R.id.appointment_button)!!.performClick()
        // Confirms the booking dialog, with a longer wait given for the booking call.
        tapDialog(DialogInterface.BUTTON_NEUTRAL, 30_000)
        // single fails on zero bookings for the member and on several, so a duplicate booking is
        // caught as well.
        val booked = book.booked.single { it.member == jane }
        // the third half-hour slot of the day: 10:00
        assertEquals(day.startDateTime.time + 3600_000L, booked.start.time)

        openDrawerRow(activity, "My appointments")
        tapRow<Visit>(activity, "AppointmentScheduleFragment") { it.appointmentID == booked.id }
        // The Cancel label shows that the detail screen opened for a booked visit, not for an open
        // slot.
        awaitMain { content(activity) is AppointmentDetailFragment && activity.findViewById<Button>(R.id.appointment_button)?.text == "Cancel appointment" }
        activity.findViewById<Button>(R.id.appointment_button)!!.performClick()
        tapDialog(DialogInterface.BUTTON_POSITIVE)
        // The positive button confirms the cancel. The studio's record must drop the booking
        // before the neutral acknowledgement is tapped.
        awaitMain { booked !in book.booked }
        tapDialog(DialogInterface.BUTTON_NEUTRAL)
        awaitMain { content(activity) is AppointmentScheduleFragment }
        // The list may still show earlier rows after the return, so the wait repeats until the
        // adapter no longer holds the visit.
        awaitMain {
            val adapter = (content(activity) as ListFragment).recyclerView?.adapter as? SectionArrayAdapter<*>
            adapter != null && (0 until adapter.itemCount).none { (adapter.getItem(it) as? Visit)?.appointmentID == booked.id }
        }
    }
}
