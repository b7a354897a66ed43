package com.weldaza.fma.views.fragments.dialogs

import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.weldaza.fma.util.PrivacyPolicyPrefs
import com.weldaza.foylife.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The privacy sheet opens the policy page, and closing it is remembered so it is not shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyDialogTest {

    private fun show(): Pair<FragmentActivity, PrivacyPolicyDialog> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.FitnessBmaTheme)
        val dialog = PrivacyPolicyDialog()
        dialog.show(activity.supportFragmentManager, "privacy")
        ShadowLooper.idleMainLooper()
        return activity to dialog
    }

    @Test fun closingTheSheetRemembersTheDismissal() {
        val (activity, dialog) = show()
        assertFalse(PrivacyPolicyPrefs.isPrivacyPolicyDismissed(activity))
        dialog.requireView().findViewById<ImageView>(R.id.close_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(PrivacyPolicyPrefs.isPrivacyPolicyDismissed(activity))
    }

    @Test fun viewOpensThePolicyPage() {
        val (activity, dialog) = show()
        dialog.requireView().findViewById<Button>(R.id.view_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("/legal/privacy-policy"))
    }
}
