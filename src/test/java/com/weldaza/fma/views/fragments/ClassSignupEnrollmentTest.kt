/*
 * Signs a member up for classes through the schedule tabs and checks both the studio's records and
 * the My classes list. One test makes a recurring sign-up over a four-day window; the other
 * enrolls in a single workshop. rowsOf and dialog poll the fragment manager until the wanted rows
 * or dialog fragment appear, and myClasses navigates to the member's classes and returns their
 * class IDs. Each test waits on the studio's visit records before opening My classes, so the list
 * is read only after the bookings exist.
 */
package com.weldaza.fma.views.fragments

import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.galrelor.domain.ClassTypeObject
import com.weldaza.fma.Application
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.MBOTab
import com.weldaza.fma.model.Visit
import com.weldaza.fma.util.Navigator
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.texts
import com.weldaza.fma.views.fragments.adapters.SectionArrayAdapter
import com.weldaza.fma.views.fragments.dialogs.CalendarDialogFragment
import com.weldaza.fma.views.fragments.dialogs.DaysDialogFragment
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInJaneToBook
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassSignupEnrollmentTest {
    private lateinit var studio: Studio
    private lateinit var jane: Studio.Member

    @Before
    fun setUp() {
        studio = logInJaneToBook()
        jane = studio.member("jane@foylife.example")
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /** The rows of [type] the current list screen shows, once one of them satisfies [done]. */
    private fun <T> rowsOf(activity: MainNavigationActivity, type: Class<T>, done: (T) -> Boolean = { true }): List<T> {
        // filterIsInstance drops rows of other types. With no adapter yet, the list is empty,
        // any(done) is false, and the wait goes on. The default done accepts any row.
        var items: List<T> = emptyList()
        awaitMain {
            val adapter = (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ListFragment)?.recyclerView?.adapter as? SectionArrayAdapter<*>
            items = adapter?.let { a -> (0 until a.itemCount).map { a.getItem(it) } }.orEmpty().filterIsInstance(type)
            items.any(done)
        }
        return items
    }

    private fun <T> dialog(activity: MainNavigationActivity, type: Class<T>): T {
        var found: T? = null
        // Searches every fragment the manager holds and returns the first of the type, so a dialog
        // fragment is found whatever tag it was shown with.
        awaitMain { activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull().also { found = it } != null }
        return found!!
    }

    private fun myClasses(activity: MainNavigationActivity): List<Int> {
        activity.navigateToMyClasses()
        // Uses the default done, so this returns as soon as any visit row shows.
        return rowsOf(activity, Visit::class.java).map { it.classID }
    }

    @Test
    fun aRecurringSignUpBooksTheChosenDaysAndMyClassesShowsThem() {
        // The first upcoming class with this name. Its start anchors both the date window and the
        // expected set.
        val first = studio.classes.first { it.name == "Sunrise Yoga" && it.start.after(Date()) }
        // Three days after the first class. This is both the end date picked in the calendar
        // dialog and the upper bound for the expected classes.
        val last = Calendar.getInstance().apply { time = first.start; add(Calendar.DATE, 3) }
        val activity = openScheduleTab(MBOTab().apply { setTabID(1); setName("Classes"); setSortOrder(1); setIsReservation(true) })
        val row = rowsOf(activity, ClassTypeObject::class.java) { it.id == first.id }.first { it.id == first.id }
        activity.navigateTo(Navigator.createClassDetailFragment(row))
        var recurring: Button? = null
        awaitMain { activity.findViewById<Button>(R.id.book_multiple)?.takeIf { it.isShown }.also { recurring = it } != null }
        recurring!!.performClick()

        // every week, on every day the schedule runs, up to three days after the first class
        var signup: ClassSignupFragment? = null
        // Waits for the signup fragment to be resumed with no progress dialog, so its option list
        // has loaded before rows are clicked.
        awaitMain { (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ClassSignupFragment)?.takeIf { it.isResumed && !it.dialogHelper.isProgressDialogShowing }.also { signup = it } != null }
        val list = signup!!.requireView().findViewById<ListView>(R.id.class_reservation_list)!!
        // Row 1 opens the days dialog. The loop checks only the unchecked days, because clicking
        // an already checked day would clear it.
        list.performItemClick(null, 1, 1)
        val days = dialog(activity, DaysDialogFragment::class.java).dialog as AlertDialog
        for (i in 0 until days.listView.count) if (!days.listView.isItemChecked(i)) days.listView.performItemClick(null, i, i.toLong())
        days.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Row 3 opens the calendar dialog. onDateSelected is called directly with Calendar's
        // month, which counts from 0.
        list.performItemClick(null, 3, 3)
        dialog(activity, CalendarDialogFragment::class.java).onDateSelected(null, last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH))
        activity.findViewById<Button>(R.id.class_reservation_recurring)!!.performClick()

        // Classes with the same name from the first start through the end date. Using !before and
        // !after keeps a class whose time equals either end.
        val expected = studio.classes.filter { it.name == first.name && !it.start.before(first.start) && !it.start.after(last.time) }.map { it.id }
        // Polls the studio's visit records, allowing a longer wait, until every expected class has
        // a visit for the member.
        awaitMain(30_000) { expected.all { id -> studio.visit(jane, studio.studioClass(id.toLong())) != null } }
        // Four matches means the window covered four of these classes, for example one on the
        // first day and one on each of the three days after it.
        assertEquals(4, expected.size)
        val shown = myClasses(activity)
        // The check uses containsAll, not equality, because My classes may show other visits too.
        assertTrue(shown.toString(), shown.containsAll(expected))
    }

    @Test
    fun enrollingInAWorkshopAddsTheMemberAndMyClassesShowsIt() {
        val workshop = studio.classes.first { it.name == "Handstand Workshop" }
        val activity = openScheduleTab(MBOTab().apply { setTabID(2); setName("Workshops"); setSortOrder(1); setIsEnrollment(true) })
        val workshops = rowsOf(activity, ClassSchedule::class.java)
        val list = (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as ListFragment).recyclerView
        val adapter = list.adapter as SectionArrayAdapter<*>
        // Finds the first workshop's adapter position by identity, because the adapter's positions
        // also count rows of other types.
        list.findViewHolderForAdapterPosition((0 until adapter.itemCount).first { adapter.getItem(it) === workshops[0] })!!.itemView.performClick()
        var button: Button? = null
        // Waits until the button is enabled and labelled for booking before clicking it.
        awaitMain { activity.findViewById<Button>(R.id.class_button)?.takeIf { it.isEnabled && it.text == "Book workshop" }.also { button = it } != null }
        // the header: the workshop's day, then its hours
        val day = java.text.SimpleDateFormat("EEEE, MMMM d, yyyy", java.util.Locale.US).format(workshop.start)
        // The header puts the name, date and hours on separate lines. The date is formatted in US
        // English to match the text shown.
        assertTrue(activity.findViewById<View>(R.id.classDetailBackground).texts().contains("Handstand Workshop\n$day\n2:00 PM - 4:00 PM"))
        button!!.performClick()
        awaitMain(30_000) { studio.visit(jane, workshop) != null }
        val shown = myClasses(activity)
        assertTrue(shown.toString(), workshop.id in shown)
    }
}
