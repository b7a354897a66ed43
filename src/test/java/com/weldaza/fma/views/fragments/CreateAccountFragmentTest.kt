/*
 * Creates a new member account from AuthenticationActivity against TestBackend. The e-mail step
 * reveals the name and password fields. A password the form rejects shows an error and creates no
 * member; an accepted one logs the new member in. Before the activity starts, gym info carrying
 * the studio's site ID is stored and an app token is taken.
 */
package com.weldaza.fma.views.fragments

import android.view.View
import android.widget.Button
import android.widget.EditText
import app.session.SessionManager
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.views.AuthenticationActivity
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.Backend
import standin.TestBackend
import standin.awaitMain
import standin.takeAppToken

/** Create a Connect account from the authentication screen: the e-mail first, then name and password. */
@RunWith(RobolectricTestRunner::class)
class CreateAccountFragmentTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun aNewMemberCreatesAnAccount() {
        val studio = TestBackend.start()
        // Only gymId and the contact's site and location IDs are set. The site ID comes from the
        // studio just started.
        val gym = Gson().fromJson("{\"gymId\":\"1\",\"contact\":{\"siteid\":\"${studio.siteId}\",\"locationid\":\"1\"}}", GymInfo::class.java)
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setGymInfo(gym)
        // the splash screen's app token
        takeAppToken()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.create_account).performClick()
        // Runs the screen change queued by the create-account tap before any fields are looked up.
        ShadowLooper.idleMainLooper()

        activity.findViewById<EditText>(R.id.email).setText("max@foylife.example")
        activity.findViewById<Button>(R.id.button_next).performClick()
        // The name and password fields become visible only after the e-mail step has answered.
        awaitMain { activity.findViewById<View>(R.id.create_account_fields).visibility == View.VISIBLE }
        activity.findViewById<EditText>(R.id.first_name).setText("Max")
        activity.findViewById<EditText>(R.id.last_name).setText("Kahn")
        activity.findViewById<EditText>(R.id.password).setText("short1")
        activity.findViewById<EditText>(R.id.verify_password).setText("short1")
        activity.findViewById<Button>(R.id.button_next).performClick()
        // The error is read right after the click, with no wait. No member with that e-mail exists
        // afterwards.
        assertEquals(activity.getString(R.string.password_must_have_length),
            activity.findViewById<TextInputLayout>(R.id.container_password).error.toString())
        assertNull(studio.member("max@foylife.example"))

        activity.findViewById<EditText>(R.id.password).setText("stretch42")
        activity.findViewById<EditText>(R.id.verify_password).setText("stretch42")
        activity.findViewById<Button>(R.id.button_next).performClick()
        // logged in as the new member, the activation e-mail announced
        awaitMain { activity.supportFragmentManager.fragments.any { it is ActionDialogFragment } }
        assertEquals("max@foylife.example", SessionManager.getCurrentUser().username)
        assertNotNull(studio.member("max@foylife.example"))
    }
}
