/*
 * Tests the privacy sheet shown over the main activity. start builds the activity and runs the
 * main looper so the sheet's fragment is added, and sheet finds it by its class-name tag. The
 * first test closes the sheet and checks that the dismissal is stored and that a second start
 * shows no sheet. The second test taps view and reads the intent the activity started.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import com.weldaza.fma.util.PrivacyPolicyPrefs
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The main screen shows the privacy sheet until it is closed; the sheet opens the policy page. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyDialogTest {
    /**
     * Only Koin is stopped, since no backend or login is used.
     */
    @After fun tearDown() = stopKoin()

    private fun start() = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    private fun sheet(activity: MainNavigationActivity) =
        activity.supportFragmentManager.findFragmentByTag(PrivacyPolicyDialog::class.java.name) as PrivacyPolicyDialog?

    @Test fun theSheetShowsOnTheFirstStartAndNotOnceClosed() {
        val first = start()
        sheet(first)!!.requireView().findViewById<ImageView>(R.id.close_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(PrivacyPolicyPrefs.isPrivacyPolicyDismissed(first))
        // A fresh activity reads the stored dismissal, so no sheet fragment is found.
        assertNull(sheet(start()))
    }

    @Test fun viewOpensThePolicyPage() {
        val activity = start()
        sheet(activity)!!.requireView().findViewById<Button>(R.id.view_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the path suffix is checked, so the host part may differ.
        assertTrue(intent.dataString!!.endsWith("/legal/privacy-policy"))
    }
}
