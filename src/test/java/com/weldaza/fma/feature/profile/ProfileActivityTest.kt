/*
 * Drives the profile screens with Robolectric against the backend that TestBackend starts. The
 * session comes from logInMember or logInAtTheStudio, and the stored gym points at that studio's
 * siteId. Lists fill asynchronously, so each check lays the RecyclerView out with fixed bounds and
 * polls with awaitMain until the expected text or row appears. Each check then inspects the
 * backend's Studio, through its visits, cards and outbox, or the intents the screens start.
 */
package com.weldaza.fma.feature.profile

import android.widget.Button
import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import com.weldaza.fma.views.fragments.POSCategoriesFragment
import com.weldaza.fma.views.fragments.UpdateCreditCardFragment
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import app.api.request.ApiManager
import app.session.SessionManager
import com.facebook.internal.FacebookInitProvider
import com.galrelor.domain.User
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.di.PASSWORD_TOKEN_STORAGE
import auth.token.storage.TokenStorage
import org.koin.java.KoinJavaComponent
import com.weldaza.fma.model.Gym
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.dismissTooltip
import com.weldaza.fma.views.tooltip
import com.weldaza.fma.views.logInAtTheStudio
import com.weldaza.fma.views.texts
import com.google.android.material.tabs.TabLayout
import standin.SalesHandler
import java.math.BigDecimal
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = TestBackend.start()
        // Every test starts with a stored gym whose contact siteid is this run's studio, with
        // empty settings.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
            .setGymInfo(Gson().fromJson("{\"gymId\":\"1\",\"settings\":{},\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java))
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // the device starts the manifest's providers
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /** The upcoming-visit row (the one offering a cancel) of [className]. */
    private fun rowWith(list: RecyclerView, className: String): android.view.View? {
        // A RecyclerView creates child views only for rows inside its bounds. Laying it out 1080
        // by 20000 px makes every row of a short list a child that the loop can reach.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.className)?.text == className && it.findViewById<Button>(R.id.actionButton)?.text == "Cancel" }
    }

    @Test
    fun theScheduleTabShowsABookedVisitAndCancellingRemovesIt() {
        val store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        store.setGymInfo(Gson().fromJson("{\"gymId\":\"1\",\"settings\":{},\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java))
        store.setGyms(arrayListOf(Gson().fromJson("{\"studio_id\":${studio.siteId}}", Gym::class.java)))
        val api = ApiManager.getInstance()
        val jane = studio.member(logInMember("jane@foylife.example", "yoga123").id)
        // a class whose name is not among Jane's other bookings, so that its row is the booked one
        val yoga = studio.classes.filter { c -> !c.cancelled && c.start.after(Date()) && studio.booked(c) < c.capacity &&
                studio.visits.none { it.member == jane && it.studioClass.name == c.name } }
            .minByOrNull { it.start }!!
        // minByOrNull takes the earliest qualifying class, and !! fails the test when none exists.
        // Booking is skipped when the member already holds a visit for that class.
        if (studio.visit(jane, yoga) == null) {
            var booked = false
            api.schedulingApi.addBooking(studio.siteId.toString(), yoga.id.toLong(), { booked = true }, { throw it })
            awaitMain { booked }
        }

        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The row shows up only after the screen has fetched the visits, so the test polls by
        // laying the list out again.
        awaitMain { rowWith(list, yoga.name) != null }

        rowWith(list, yoga.name)!!.findViewById<Button>(R.id.actionButton).performClick()
        // The wait ends only once the backend has dropped the visit and the re-laid list no longer
        // shows a cancellable row for it.
        awaitMain { studio.visit(jane, yoga) == null && rowWith(list, yoga.name) == null }
        assertTrue(studio.visit(jane, yoga) == null)
    }

    /** Lays the list out as the screen would. */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 20000) }

    /** Opens the profile's tab [index] and lays out its list until a row shows [text]. */
    private fun openTab(index: Int, tab: Class<out Fragment>, text: String): RecyclerView {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Tab 1 holds the passes and tab 2 the wallet.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        var list: RecyclerView? = null
        awaitMain {
            // The activity hosts exactly one fragment, and single() fails otherwise. The tab
            // fragments live in that fragment's child manager, and the one of the requested class
            // gives the list.
            list = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.firstOrNull { tab.isInstance(it) }
                ?.view?.findViewById(R.id.recycler_view)
            // The list is laid out on each poll because rows appear only after their data arrives.
            list?.laidOut()?.texts()?.contains(text) == true
        }
        return list!!
    }

    @Test
    fun thePassesTabShowsTheMembersActivePassWithItsRemainingClasses() {
        studio = logInAtTheStudio()
        val texts = openTab(1, PassesFragment::class.java, "10 Class Pack").texts()
        assertTrue(texts.containsAll(listOf("Active", "10 Class Pack", "7 of 10 remaining")))
        // The pass text must appear exactly once.
        assertEquals("listed once, as active", 1, texts.count { it == "10 Class Pack" })
    }

    @Test
    fun withoutAnActivePassThePassesTabOffersTheStore() {
        studio = logInAtTheStudio()
        studio.passes.forEach { it.expires = Date(0) } // Jane's pass has run out
        val passes = openTab(1, PassesFragment::class.java, "Passes unavailable")
        assertTrue("10 Class Pack" in passes.texts()) // among the inactive ones
        assertTrue("3 of 10 used" in passes.texts()) // of its 10 credits, 7 were left
        (0 until passes.childCount).map { passes.getChildAt(it) }.single { "Buy" in it.texts() }.findViewById<View>(R.id.exploreButton).performClick()
        // The Buy row's button starts an activity whose EXTRA_TAB names the fragment the main
        // screen should show.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(POSCategoriesFragment::class.java.name, opened.getStringExtra(MainNavigationActivity.EXTRA_TAB))
    }

    @Test
    fun theWalletShowsCreditCardAndPurchasesAndItsCardActionsWork() {
        studio = logInAtTheStudio() // the studio's location settings format the amounts
        val jane = studio.member("jane@foylife.example")
        // Adds a 120.00 sale for the member to the backend's ledger so that the wallet lists a
        // purchase.
        SalesHandler.ledger(studio).sales += SalesHandler.Ledger.Sale().apply {
            member = jane
            date = Date()
            location = studio.locations[0]
            lines += SalesHandler.Ledger.Line().apply { description = "10 Class Pack"; price = BigDecimal("120.00"); amountPaid = price; discount = BigDecimal.ZERO }
        }
        val wallet = openTab(2, WalletFragment::class.java, "10 Class Pack")
        // the account credit, the card on file and the purchase
        val texts = wallet.texts()
        assertTrue(texts.any { it.endsWith("20.00") })
        assertTrue(texts.containsAll(listOf("4242", "Expires 08/2030", "10 Class Pack")))

        // the card's bin takes it off the studio's file and the wallet
        val card = (0 until wallet.childCount).map { wallet.getChildAt(it) }.single { "4242" in it.texts() }
        val bin = card.findViewById<View>(R.id.trashCanImage)
        // width stays 0 until the list is laid out, so a positive width shows the bin really
        // occupies space.
        assertTrue(bin.isShown && bin.isEnabled && bin.width > 0) // a member sees it
        bin.performClick()
        // Both conditions must hold: the backend has no card for the member and the re-laid list
        // no longer shows "4242".
        awaitMain { studio.cards.none { it.member == studio.member("jane@foylife.example") } && "4242" !in wallet.laidOut().texts() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the bin's one-second debounce runs out

        // "Add a card" opens the card form in the main screen
        (0 until wallet.childCount).map { wallet.getChildAt(it) }.single { "Add a card" in it.texts() }.findViewById<View>(R.id.exploreButton).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // "Add a card" must target UpdateCreditCardFragment through the same EXTRA_TAB extra.
        assertEquals(UpdateCreditCardFragment::class.java.name, opened.getStringExtra(MainNavigationActivity.EXTRA_TAB))
    }

    @Test
    fun aMemberSeesTheProfileTooltipUntilTheyTapItsOk() {
        studio = logInAtTheStudio()
        // Dismissing the tooltip on the first profile screen is what the second opening must
        // remember.
        dismissTooltip(Robolectric.buildActivity(ProfileActivity::class.java).setup().get())
        // the next opening of the profile shows none
        val next = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Running the main looper a second ahead gives any delayed tooltip the time to appear
        // before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, tooltip(next))
    }

    @Test
    fun loggingOutClearsTheSession() {
        logInMember("jane@foylife.example", "yoga123")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.logout).performClick()
        // the stored user and the stored sign-in token are gone
        val tokens = KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java, PASSWORD_TOKEN_STORAGE)
        // Logout clears both asynchronously, so the test waits for both before checking the
        // screen.
        awaitMain { SessionManager.getCurrentUser() == null && tokens.token == null }
        // The profile screen closes itself after logout.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnverifiedMemberAsksForANewVerificationLink() {
        logInMember("ana@foylife.example", "pilates789")

        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        activity.showFragmentByName(VerifyUserFragment::class.java.name)
        // Idling the main looper runs the pending fragment transaction, so findFragmentById finds
        // the screen.
        ShadowLooper.idleMainLooper()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as VerifyUserFragment
        screen.requireView().findViewById<Button>(R.id.primaryAction).performClick()
        // The request shows up as an entry in the studio's outbox.
        awaitMain { studio.outbox.contains("verify:ana@foylife.example") }
        awaitMain { screen.requireView().findViewById<TextView>(R.id.body).text == activity.getString(R.string.verify_user_link_sent) }
        // Exactly one outbox entry proves that a single tap sends a single request.
        assertEquals(1, studio.outbox.count { it == "verify:ana@foylife.example" })
    }
}
