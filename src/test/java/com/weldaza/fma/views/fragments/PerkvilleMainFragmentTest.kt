/*
 * Checks the rewards screen opened from the drawer against TestBackend's engage record. The
 * balance is shown, redeeming a perk lowers it and adds a voucher, and a perk costing more than
 * the remaining balance is refused with the balance unchanged. setUp stores gym info for the
 * started studio and logs the test member in, waiting on the success callback. redeem walks the
 * whole path from the list to the perk to the confirm dialog, and awaitDialog waits for the alert
 * that follows. layOut measures the window by hand so that the perk rows exist as child views.
 */
package com.weldaza.fma.views.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionManager
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.fma.views.fragments.dialogs.RedeemPerkDialog
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import standin.Backend
import standin.EngageHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain

/** Perkville rewards from the drawer: the balance, redeeming a perk for a voucher, a perk beyond the balance. */
@RunWith(RobolectricTestRunner::class)
class PerkvilleMainFragmentTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = TestBackend.start()
        // The gym ID and the contact's site ID are both built from the started studio's site ID.
        val gym = Gson().fromJson("{\"gymId\":\"${studio.siteId}-1\",\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java)
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setGymInfo(gym)
        var done = false
        // The failure callback throws the error instead of setting done, so a rejected login does
        // not leave the wait running quietly.
        SessionManager.loginWithCredentials("jane@foylife.example", "yoga123", { done = true }, { throw it })
        awaitMain { done }
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    private fun MainNavigationActivity.content() = supportFragmentManager.findFragmentById(R.id.fragment_content)

    private fun MainNavigationActivity.layOut() {
        val root = window.decorView
        // Uses a fixed exact size of 1080 by 4000, tall enough for the list to create a view for
        // each perk. The rows below are looked up among the views that this layout pass creates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun MainNavigationActivity.redeem(title: String) {
        findViewById<Button>(R.id.redeem).performClick()
        ShadowLooper.idleMainLooper()
        layOut()
        val list = content()!!.requireView().findViewById<RecyclerView>(android.R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.perk_name)?.text.toString() == title }.performClick()
        findViewById<Button>(R.id.pkv_redeem_points).performClick()
        ShadowLooper.idleMainLooper()
        // The confirm step is a RedeemPerkDialog shown under the tag dialogFragment. Its positive
        // button sends the redemption.
        val confirm = supportFragmentManager.findFragmentByTag("dialogFragment") as RedeemPerkDialog
        confirm.requireView().findViewById<View>(R.id.button_positive).performClick()
    }

    private fun awaitDialog(message: String): AlertDialog {
        // Waits until the newest alert carries exactly this message, so an earlier alert does not
        // end the wait.
        awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == message }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun redeemingAPerkLowersTheBalanceAndAddsAVoucher() {
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(activity, activity.getString(R.string.b3_menu_rewards))
        ShadowLooper.idleMainLooper()
        // The starting balance of 120 must load before redeeming.
        awaitMain { activity.findViewById<TextView>(R.id.pkv_points)?.text.toString() == "120" }

        activity.redeem("Free smoothie")
        awaitDialog(activity.getString(R.string.pkv_voucher_created)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // From 120 down to 70: the smoothie cost 50 points, as the backend recorded it.
        assertEquals(70, EngageHandler.engage(studio).points[studio.member("jane@foylife.example")])
        awaitMain {
            // Lays out again inside the wait, so the voucher views exist once the vouchers screen
            // has replaced the rewards screen.
            activity.layOut()
            activity.content() is PerkvilleVouchersFragment && activity.findViewById<TextView>(R.id.voucher_title)?.text.toString() == "Free smoothie"
        }

        // 300 points for the T-shirt, 70 left: refused, the balance stays
        activity.showTab(PerkvilleMainFragment::class.java.name)
        ShadowLooper.idleMainLooper()
        // Waits for the refreshed balance of 70 before trying the second redemption.
        awaitMain { activity.findViewById<TextView>(R.id.pkv_points)?.text.toString() == "70" }
        activity.redeem("Studio T-shirt")
        awaitDialog(activity.getString(R.string.pkv_voucher_message_not_enough))
        // The balance is read from the backend's record, not from the screen.
        assertEquals(70, EngageHandler.engage(studio).points[studio.member("jane@foylife.example")])
    }
}
