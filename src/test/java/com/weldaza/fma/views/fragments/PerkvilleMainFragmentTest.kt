/*
 * Robolectric tests open the rewards screen of MainNavigationActivity from the drawer after
 * logging in, then drive it with clicks and looper idling. EngageHandler exposes the backend's
 * points and invites, which the tests check directly. The content, layOut and redeem helpers find
 * the current fragment, force a layout so list rows exist, pick a perk by name and confirm it in
 * RedeemPerkDialog. awaitDialog blocks until an alert with a given message appears.
 */
package com.weldaza.fma.views.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.logInAtTheStudio
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.fma.views.fragments.dialogs.RedeemPerkDialog
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import standin.EngageHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain

/** Perkville rewards from the drawer: the balance, redeeming a perk for a voucher, a perk beyond the balance. */
@RunWith(RobolectricTestRunner::class)
class PerkvilleMainFragmentTest {
    /**
     * Returned by logInAtTheStudio, so every test starts with a logged-in member.
     */
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = logInAtTheStudio()
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /**
     * Returns the fragment in the content container, or null when none is attached.
     */
    private fun MainNavigationActivity.content() = supportFragmentManager.findFragmentById(R.id.fragment_content)

    /**
     * An exact 1080x4000 measure and layout gives the RecyclerView a size, so it binds its rows as
     * children. The tall height leaves room for every perk.
     */
    private fun MainNavigationActivity.layOut() {
        val root = window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun MainNavigationActivity.redeem(title: String) {
        findViewById<Button>(R.id.redeem).performClick()
        ShadowLooper.idleMainLooper()
        layOut()
        // Only rows currently attached as children are searched. single fails if no row or more
        // than one row has the title.
        val list = content()!!.requireView().findViewById<RecyclerView>(android.R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.perk_name)?.text.toString() == title }.performClick()
        findViewById<Button>(R.id.pkv_redeem_points).performClick()
        ShadowLooper.idleMainLooper()
        // The confirmation dialog is looked up by tag only after the looper has run the click that
        // shows it.
        val confirm = supportFragmentManager.findFragmentByTag("dialogFragment") as RedeemPerkDialog
        confirm.requireView().findViewById<View>(R.id.button_positive).performClick()
    }

    private fun awaitDialog(message: String): AlertDialog {
        // An older dialog with different text keeps the wait going, so a stale alert cannot
        // satisfy it.
        awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == message }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun redeemingAPerkLowersTheBalanceAndAddsAVoucher() {
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(activity, activity.getString(R.string.b3_menu_rewards))
        ShadowLooper.idleMainLooper()
        // The redeem only starts once the loaded balance of 120 is shown.
        awaitMain { activity.findViewById<TextView>(R.id.pkv_points)?.text.toString() == "120" }

        activity.redeem("Free smoothie")
        awaitDialog(activity.getString(R.string.pkv_voucher_created)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The backend balance drops from 120 to 70, so the smoothie costs 50 points.
        assertEquals(70, EngageHandler.engage(studio).points[studio.member("jane@foylife.example")])
        // Layout is repeated on every poll so the vouchers fragment's row exists before its title
        // is read.
        awaitMain {
            activity.layOut()
            activity.content() is PerkvilleVouchersFragment && activity.findViewById<TextView>(R.id.voucher_title)?.text.toString() == "Free smoothie"
        }

        // 300 points for the T-shirt, 70 left: refused, the balance stays
        activity.showTab(PerkvilleMainFragment::class.java.name)
        ShadowLooper.idleMainLooper()
        // Going back to the main tab reloads the balance, which must now read 70.
        awaitMain { activity.findViewById<TextView>(R.id.pkv_points)?.text.toString() == "70" }
        activity.redeem("Studio T-shirt")
        awaitDialog(activity.getString(R.string.pkv_voucher_message_not_enough))
        assertEquals(70, EngageHandler.engage(studio).points[studio.member("jane@foylife.example")])
    }

    @Test
    fun anInviteStillOnItsWayWhenTheScreenTurnsIsSentWithoutACrash() {
        val controller = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        val activity = controller.get()
        openDrawerRow(activity, activity.getString(R.string.b3_menu_rewards))
        ShadowLooper.idleMainLooper()
        awaitMain { activity.findViewById<TextView>(R.id.pkv_points)?.text.toString() == "120" }
        val refer = activity.findViewById<Button>(R.id.refer_friends)
        // performClick alone would not prove the button is visible and usable, so this is checked
        // first.
        assertTrue(refer.isShown && refer.isEnabled)
        refer.performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<EditText>(R.id.invite_email).setText("kim@example.com")
        val send = activity.findViewById<Button>(R.id.send_email)
        assertTrue(send.isShown && send.isEnabled)
        send.performClick()

        // the studio takes the invite; its answer waits on the main thread while the screen turns
        val invites = EngageHandler.engage(studio).invites
        // The backend gets up to 15 seconds to record the invite before the test fails.
        val sent = System.currentTimeMillis() + 15_000
        while (invites.isEmpty()) {
            check(System.currentTimeMillis() < sent) { "The invite never reached the studio" }
            Thread.sleep(5)
        }
        // The 500 ms pause gives the reply time to be posted before the activity is recreated.
        Thread.sleep(500)
        controller.recreate()
        val end = System.currentTimeMillis() + 1000
        // The main looper is idled for a second, so the queued reply runs after recreation. A
        // crash there fails the test.
        while (System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
        // Exactly one invite is recorded, as sender->recipient.
        assertEquals(listOf("jane@foylife.example->kim@example.com"), invites)
    }
}
