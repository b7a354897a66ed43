/*
 * Tests the class detail screen through two top-level helpers that other tests share.
 * openScheduleTab stores a single schedule tab, starts the main activity and clicks that tab's
 * child in the drawer's "Schedule" group. openClassDetail goes through the class schedule to one
 * class's detail. Before each test the member is logged in and ready to book. Each test then
 * books, joins and leaves a waitlist, or cancels through the detail's one button. It checks the
 * studio's state after every tap and the button's new label after every reload.
 */
package com.weldaza.fma.views.fragments

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.ExpandableListView
import app.api.request.ApiManager
import com.galrelor.domain.ClassTypeObject
import com.galrelor.domain.User
import com.weldaza.fma.Application
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.MBOTab
import com.weldaza.fma.model.views.MenuDrawerItem
import com.weldaza.fma.util.Navigator
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInJaneToBook
import standin.tapDialog

/** Opens the main screen with the studio's one schedule [tab] and picks it in the drawer. */
fun openScheduleTab(tab: MBOTab): MainNavigationActivity {
    // The tab is stored before the activity starts, so it is the only child under the schedule
    // group.
    PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setMboTabs(listOf(tab))
    val activity = Robolectric.buildActivity(MainNavigationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainNavigationActivity::class.java)).setup().get()
    val drawer = activity.findViewById<ExpandableListView>(R.id.menu_drawer)!!
    // The group is found by its title rather than by a fixed position.
    val schedule = (0 until drawer.expandableListAdapter.groupCount).indexOfFirst { (drawer.expandableListAdapter.getGroup(it) as MenuDrawerItem).title == "Schedule" }
    drawer.expandGroup(schedule)
    // The packed position of child 0 in that group is turned into a flat list position, the form a
    // real tap on the row reports.
    drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(schedule, 0)), 0)
    return activity
}

/** Opens the class schedule from the drawer and then the named class's detail, as a row tap does; waits for its button. */
fun openClassDetail(name: String, studioClass: Studio.StudioClass): MainNavigationActivity {
    // Tab id 1, flagged for reservations, is the setup under which the class schedule lists
    // classes.
    val activity = openScheduleTab(MBOTab().apply { setTabID(1); setName("Classes"); setSortOrder(1); setIsReservation(true) })
    var row: ClassTypeObject? = null
    awaitMain {
        val adapter = (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ListFragment)?.recyclerView?.adapter as? SectionArrayAdapter<*>
        // Matching both name and id opens the chosen session and not another with the same name.
        row = adapter?.let { a -> (0 until a.itemCount).map { a.getItem(it) } }?.filterIsInstance<ClassTypeObject>()?.firstOrNull { it.name == name && it.id == studioClass.id }
        row != null
    }
    activity.navigateTo(Navigator.createClassDetailFragment(row))
    // Waiting for the button ensures the detail's view exists before the activity is returned.
    awaitMain { activity.findViewById<Button>(R.id.class_button) != null }
    return activity
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleClassDetailFragmentTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        // Each test starts with the member logged in, holding the details and release needed to
        // book.
        studio = logInJaneToBook()
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    private fun openDetail(name: String, studioClass: Studio.StudioClass): Button =
        openClassDetail(name, studioClass).findViewById(R.id.class_button)

    @Test
    fun signingUpFromTheClassDetailBooksTheClass() {
        val jane = studio.member("jane@foylife.example")
        // 86_400_000 ms is one day. The chosen class starts more than a day ahead, is not booked
        // by the member and still has a free place.
        val yoga = studio.classes.first { it.name == "Sunrise Yoga" && it.start.after(java.util.Date(System.currentTimeMillis() + 86_400_000L)) && studio.visit(jane, it) == null && studio.booked(it) < it.capacity }
        val button = openDetail("Sunrise Yoga", yoga)
        // Both conditions are awaited so the tap lands on a button that is ready.
        awaitMain { button.isEnabled && button.text == "Sign up" }
        button.performClick()
        // A 30-second timeout, longer than the 15-second default, allows for the booking round
        // trip.
        awaitMain(30_000) { studio.visit(jane, yoga) != null }
        // the detail reloads with the booking
        awaitMain { button.isEnabled && button.text == "Cancel class" }
    }

    @Test
    fun aFullClassOffersTheWaitlist() {
        val jane = studio.member("jane@foylife.example")
        val pilates = studio.classes.first { it.name == "Evening Pilates" && it.start.after(java.util.Date()) && studio.visit(jane, it) == null }
        // Other members are booked until the bookings equal capacity, so the class is full; first
        // never picks the test member.
        while (studio.booked(pilates) < pilates.capacity) studio.book(studio.members.first { studio.visit(it, pilates) == null && it != jane }, pilates)
        val button = openDetail("Evening Pilates", pilates)
        awaitMain { button.text == "Join waitlist" }
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        awaitMain { studio.waitlistEntry(jane, pilates) != null }
        // the detail reloads with Jane on the waitlist, and leaving it takes her off at the studio
        awaitMain { button.text == "Leave waitlist" }
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        // Leaving asks for confirmation; tapDialog taps the positive button and waits for the
        // dialog to close.
        tapDialog(DialogInterface.BUTTON_POSITIVE)
        awaitMain { studio.waitlistEntry(jane, pilates) == null }
    }

    @Test
    fun aBookingInAFullClassCanBeCancelled() {
        val jane = studio.member("jane@foylife.example")
        val pilates = studio.classes.first { it.name == "Evening Pilates" && it.start.after(java.util.Date(System.currentTimeMillis() + 86_400_000L)) && studio.booked(it) < it.capacity }
        // The elvis operator books the member only when they have no visit yet.
        studio.visit(jane, pilates) ?: studio.book(jane, pilates)
        // This filler may pick any member without a visit, because the test member already has
        // one.
        while (studio.booked(pilates) < pilates.capacity) studio.book(studio.members.first { studio.visit(it, pilates) == null }, pilates)
        val button = openDetail("Evening Pilates", pilates)
        awaitMain { button.text == "Cancel class" }
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        tapDialog(DialogInterface.BUTTON_POSITIVE)
        // The cancellation is checked at the studio: the member's visit must be gone.
        awaitMain(30_000) { studio.visit(jane, pilates) == null }
    }
}
