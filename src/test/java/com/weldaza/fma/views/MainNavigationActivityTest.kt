/*
 * Exercises MainNavigationActivity's menu drawer under Robolectric. The tests cover which rows it
 * builds from the stored tabs, the gym settings and the session, and how a link tab opens as the
 * root BrowserFragment that back navigation returns to. They also cover how login is handed to
 * AuthenticationActivity and how the member's row leads to ProfileActivity and its log-out. The
 * tooltip helpers pump the main looper in 16 ms steps so the onboarding tooltip's delayed work can
 * advance. openDrawer, logInAtTheStudio and storeClient come from POSCheckoutActivityTest's file
 * in the same package.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Intent
import android.widget.ExpandableListView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.session.SessionManager
import com.facebook.internal.FacebookInitProvider
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.MBOTab
import com.weldaza.fma.feature.profile.ProfileActivity
import com.weldaza.fma.model.views.MenuDrawerItem
import com.weldaza.fma.model.views.MenuDrawerItemClient
import com.weldaza.fma.views.fragments.BrowserFragment
import com.weldaza.foylife.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import standin.TestBackend
import standin.awaitMain
import standin.storeStudioGym

/** The onboarding tooltip ("Your profile") showing over [activity]'s content, if any. */
fun tooltip(activity: Activity): View? = activity.findViewById<TextView>(R.id.title)?.takeIf { it.isShown && it.text == "Your profile" }

/** Waits, frame by frame, for the onboarding tooltip to go up, taps its OK and waits for it to go. */
fun dismissTooltip(activity: Activity) {
    // Each pass idles the looper by 16 ms, about one frame, before it checks, so posted animations
    // and delayed callbacks get to run.
    awaitMain { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); tooltip(activity) != null }
    val ok = activity.findViewById<View>(R.id.primaryAction)
    // The OK button must be visible and enabled, as a real tap would need, before performClick is
    // used on it.
    assertTrue(ok.isShown && ok.isEnabled)
    ok.performClick()
    awaitMain { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); tooltip(activity) == null }
}

@RunWith(RobolectricTestRunner::class)
class MainNavigationActivityTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    /**
     * A tab without a link is a reservation tab; a tab with a link keeps it as its data.
     */
    private fun tab(id: Int, name: String, order: Int, link: String? = null) = MBOTab().apply {
        setTabID(id)
        setName(name)
        setSortOrder(order)
        setIsReservation(link == null)
        setData(link)
    }

    @Test
    fun drawerShowsTheStudioTabsAndOpensOne() {
        val context = RuntimeEnvironment.getApplication()
        // The tabs are stored out of order, the blog with sort order 2 before Classes with 1;
        // below, Classes turns up as the Schedule group's first child and the blog as a group
        // after Schedule.
        PreferenceStore.getInstance(context).setMboTabs(listOf(tab(2, "Studio blog", 2, "blog.example"), tab(1, "Classes", 1)))

        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java,
            Intent(context, MainNavigationActivity::class.java)).setup().get()
        val drawer = activity.findViewById<ExpandableListView>(R.id.menu_drawer)
        val adapter = drawer.expandableListAdapter
        // Only group rows are listed here; children are reached through getChild.
        val groups = (0 until adapter.groupCount).map { adapter.getGroup(it) as MenuDrawerItem }
        val schedule = groups.indexOfFirst { it.title == "Schedule" }
        assertEquals("Classes", (adapter.getChild(schedule, 0) as MenuDrawerItem).title)
        val blog = groups.indexOfFirst { it.title == "Studio blog" }
        assertTrue(blog > schedule)

        // open the link tab: its page shows as the root screen
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(blog)), 0)
        // getPackedPositionForGroup and getFlatListPosition turn the group index into the list
        // position that performItemClick expects; idling lets the fragment transaction commit.
        ShadowLooper.idleMainLooper()
        val browser = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as BrowserFragment
        assertEquals("http://blog.example", browser.requireArguments().getString(BrowserActivity.EXTRA_URL))
        assertEquals("Studio blog", activity.title.toString())

        // a screen opened from it goes back to it
        activity.navigateTo(Fragment())
        ShadowLooper.idleMainLooper()
        // The plain Fragment pushed on top adds exactly one back stack entry, so the browser
        // screen was placed as the root without one.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        // Back pops that entry, leaving BrowserFragment in the content container and the back
        // stack empty.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is BrowserFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun loginIsAskedThroughTheAuthenticationScreen() {
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        activity.showLogin()
        // nextStartedActivity returns the intent Robolectric recorded from startActivity; nothing
        // is launched.
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theStudiosSettingsHideTheMembersWaitlistsAndAppointmentsRows() {
        val settings = storeStudioGym(TestBackend.start()).gymSettings
        // Each call builds a fresh activity, so the drawer reflects the settings as they are at
        // that moment; the titles cover every row the list currently holds.
        fun rows() = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get().findViewById<ExpandableListView>(R.id.menu_drawer)
            .let { drawer -> (0 until drawer.count).map { (drawer.getItemAtPosition(it) as MenuDrawerItem).title } }
        assertTrue(rows().containsAll(listOf("My waitlists", "My appointments")))
        // The settings object returned by storeStudioGym is changed directly, and the next rows()
        // call shows whether the newly built drawer follows these flags.
        settings.hideMyWaitlists = true
        settings.enableMyInfoAppointments = false
        assertTrue(rows().none { it == "My waitlists" || it == "My appointments" })
    }

    @Test
    fun theMembersRowOpensTheProfileWhoseLogOutLeavesAGuestsDrawer() {
        logInAtTheStudio()
        storeClient()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // the device starts the manifest's providers
        val main = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        openDrawer(main.get())
        dismissTooltip(main.get()) // the drawer's onboarding tooltip lies on top at first
        val drawer = main.get().findViewById<ExpandableListView>(R.id.menu_drawer)
        // Among the drawer's laid-out child views, exactly one contains a client_name view, and
        // that one is the member's row.
        val row = (0 until drawer.childCount).map { drawer.getChildAt(it) }.single { it.findViewById<View>(R.id.client_name) != null }
        assertTrue(row.isShown && "Jane" in row.findViewById<TextView>(R.id.client_name).text)

        // a finger's tap on the member's row, beside the "Member card" button, through the window
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        // A down and an up 5 px inside the row's top-left corner, in window coordinates, are
        // dispatched through the decor view, so the touch goes through the same hit testing as a
        // finger's rather than straight to the row.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            main.get().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5f, at[1] + 5f, 0))
        // One second of looper time lets the click handler run and start the next activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)

        // main is paused while ProfileActivity is built and resumed after the log-out, so the
        // drawer is checked as the returning screen shows it.
        main.pause()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, started).setup().get()
        val logOut = profile.findViewById<View>(R.id.logout)
        assertTrue(logOut.isShown && logOut.isEnabled)
        logOut.performClick()
        // The log-out is done once the profile is finishing and SessionManager holds no user.
        awaitMain { profile.isFinishing && SessionManager.getCurrentUser() == null }
        main.resume()
        // Waits until no row is a MenuDrawerItemClient; the next line checks that the drawer still
        // has rows.
        awaitMain { (0 until drawer.count).none { drawer.getItemAtPosition(it) is MenuDrawerItemClient } }
        assertTrue(drawer.count > 0)
    }

    @Test
    fun theDrawerShowsAMemberTheProfileTooltipUntilTheyDismissIt() {
        // Each call builds a fresh activity and opens its drawer, so each check sees a newly built
        // drawer.
        fun openedMain() = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get().also { openDrawer(it) }
        // a guest never sees it
        val guest = openedMain()
        // A full second of idling leaves the tooltip time to appear, and for a guest none does.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, tooltip(guest))

        logInAtTheStudio()
        storeClient()
        // Once logged in with the client record stored, the member's drawer shows the tooltip, and
        // dismissTooltip only gets past its first wait if the tooltip appears.
        dismissTooltip(openedMain())

        // dismissed for good: the next opening of the drawer shows none
        val next = openedMain()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, tooltip(next))
    }
}
