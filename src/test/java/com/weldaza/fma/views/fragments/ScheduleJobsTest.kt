/*
 * Exercises the schedule screens against the test backend. Before each test the studio starts, its
 * gym info is stored with no schedule tabs, and a member is logged in and stored as the client. A
 * test either opens one tab through openScheduleTab or starts the main activity and goes to a
 * personal list. It then reads the current list fragment's rows with rows. Studio state is
 * arranged before the activity starts, except in the cancellation test, which changes it
 * afterwards and refreshes the list.
 */
package com.weldaza.fma.views.fragments

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionManager
import com.galrelor.domain.ClassTypeObject
import com.galrelor.domain.User
import com.weldaza.fma.Application
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.feature.profile.VerifyUserFragment
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.MBOTab
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.WaitlistEntry
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.foylife.R
import app.api.request.ApiManager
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
import standin.SoapHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import standin.storeStudioGym

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleJobsTest {
    private lateinit var studio: Studio
    private lateinit var store: PreferenceStore

    @Before
    fun setUp() {
        studio = TestBackend.start()
        // the studio's first location, as the stand-in serves it to the app
        store = storeStudioGym(studio)
        // Tabs start empty; a test that needs one stores it through openScheduleTab.
        store.setMboTabs(emptyList())
        logIn("jane@foylife.example", "yoga123")
    }

    private fun logIn(email: String, password: String) {
        val user = logInMember(email, password)
        // The client id comes from the studio's record for the logged-in user, so later calls
        // address that member.
        store.setClient(Client().apply { id = studio.member(user!!.id).clientId.toString() })
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    private fun start(): MainNavigationActivity = Robolectric.buildActivity(MainNavigationActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainNavigationActivity::class.java)).setup().get()

    /**
     * Polls until the content fragment's class has the simple name screen and done accepts its
     * items. By default done waits for any item that is not a String.
     */
    private fun rows(activity: MainNavigationActivity, screen: String, done: (List<Any?>) -> Boolean = { it.any { row -> row !is String } }): List<Any?> {
        var items: List<Any?> = emptyList()
        awaitMain {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ListFragment
            // Matching by simple name makes the wait skip an earlier screen that is still in the
            // container.
            val adapter = fragment?.takeIf { it.javaClass.simpleName == screen }?.recyclerView?.adapter as? SectionArrayAdapter<*>
            // A missing adapter gives an empty list, which the default done rejects, so polling
            // continues.
            items = if (adapter == null) emptyList() else (0 until adapter.itemCount).map { adapter.getItem(it) }
            done(items)
        }
        // Returns the items from the last poll, which are the ones done accepted.
        return items
    }

    @Test
    fun theClassScheduleShowsTheStudioClassesFromTheDrawerTab() {
        val activity = openScheduleTab(MBOTab().apply { setTabID(1); setName("Classes"); setSortOrder(1); setIsReservation(true) })
        val names = rows(activity, "ScheduleClassesFragment").filterIsInstance<ClassTypeObject>().map { it.name }
        // the studio's own location only: the spin classes are at Studio B
        assertTrue(names.toString(), names.containsAll(listOf("Sunrise Yoga", "Evening Pilates")) && "Lunchtime Spin" !in names)
    }

    @Test
    fun theEnrollmentScheduleShowsTheWorkshops() {
        val activity = openScheduleTab(MBOTab().apply { setTabID(2); setName("Workshops"); setSortOrder(1); setIsEnrollment(true) })
        val names = rows(activity, "CurrentTimeFragment").filterIsInstance<ClassSchedule>().map { it.classDescription.name }
        assertTrue(names.toString(), names == listOf("Handstand Workshop"))
    }

    @Test
    fun anAppointmentTypeOpensItsBookableTimes() {
        val activity = openScheduleTab(MBOTab().apply { setTabID(3); setName("Appointments"); setSortOrder(1); setIsAppointment(true); setProgramIDs("5") })
        val types = rows(activity, "AppointmentTypesFragment")
        assertTrue(types.toString(), types.filterIsInstance<SessionType>().map { it.name } == listOf("Personal Training 60", "Private Yoga 45"))
        val list = (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as ListFragment).recyclerView
        // Clicks the first SessionType row and skips the String rows before it; the !! fails the
        // test if that row has no view holder.
        list.findViewHolderForAdapterPosition(types.indexOfFirst { it is SessionType })!!.itemView.performClick()
        val times = rows(activity, "ScheduleAppointmentItemsFragment").filterIsInstance<ScheduleItem>()
        // Every bookable time listed must have the same named staff member.
        assertTrue(times.isNotEmpty() && times.all { it.staff.name == "Theo Brandt" })
    }

    @Test
    fun aBookedClassShowsUnderMyClassesAndGoesWhenCancelled() {
        val jane = studio.member("jane@foylife.example")
        val spin = studio.classes.first { it.name == "Lunchtime Spin" && it.start.after(java.util.Date()) && studio.visit(jane, it) == null }
        // The visit is booked at the studio before the activity starts, so the first load includes
        // it.
        val visit = studio.book(jane, spin)
        val activity = start()
        activity.navigateToMyClasses()
        val shown = rows(activity, "MyClassesFragment").filterIsInstance<Visit>()
        assertTrue(shown.map { it.name + it.classID }.toString() + spin.id, shown.any { it.classID == spin.id })

        studio.cancel(jane, visit.id)
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as ListFragment).onRefresh()
        // The custom done waits until no visit of that class remains.
        rows(activity, "MyClassesFragment") { rows -> rows.filterIsInstance<Visit>().none { it.classID == spin.id } }
    }

    @Test
    fun aFullClassJoinedShowsUnderMyWaitlists() {
        val jane = studio.member("jane@foylife.example")
        val pilates = studio.classes.first { it.name == "Evening Pilates" && it.start.after(java.util.Date()) && studio.visit(jane, it) == null }
        // Other members are booked up to capacity, so the only place open to the member is the
        // waitlist.
        while (studio.booked(pilates) < pilates.capacity) studio.book(studio.members.first { studio.visit(it, pilates) == null && it != jane }, pilates)
        studio.joinWaitlist(jane, pilates)
        val activity = start()
        openDrawerRow(activity, "My waitlists")
        val waiting = rows(activity, "MyWaitlistsFragment").filterIsInstance<WaitlistEntry>()
        // The waitlist must hold exactly that one class.
        assertTrue(waiting.map { it.classID }.toString(), waiting.map { it.classID } == listOf(pilates.id))
    }

    @Test
    fun aBookedAppointmentShowsAmongMyAppointments() {
        // The appointment is added straight to the studio's appointment book, without going
        // through the app.
        val book = SoapHandler.appointments(studio)
        book.booked.add(SoapHandler.Appointments.Appointment().apply {
            id = studio.nextId().toInt()
            member = studio.member("jane@foylife.example")
            type = book.types[0]
            location = studio.locations[0]
            start = java.util.Date(System.currentTimeMillis() + 86_400_000L)
            // The end time is the start plus the type's minutes times 60_000 ms; for example, 60
            // minutes adds 3,600,000 ms.
            end = java.util.Date(start.time + type.minutes * 60_000L)
        })
        val activity = start()
        openDrawerRow(activity, "My appointments")
        val shown = rows(activity, "AppointmentScheduleFragment").filterIsInstance<Visit>()
        assertTrue(shown.map { it.name }.toString(), shown.map { it.name } == listOf(book.types[0].name))
    }

    @Test
    fun anUnverifiedMemberIsSentToVerification() {
        // The member logged in by setUp is logged out first, so the second member's session
        // replaces it.
        SessionManager.logout()
        logIn("ana@foylife.example", "pilates789")
        val activity = start()
        activity.navigateToMyClasses()
        // For this member, going to their classes lands on the verification fragment instead.
        awaitMain { activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is VerifyUserFragment }
    }
}
