/*
 * Drives AuthenticationActivity under Robolectric against the TestBackend studio. Each test first
 * taps the options screen's login button to reach LoginFragment. It then signs in by e-mail and
 * password, signs in with a Facebook token already set, or asks for a password reset. A successful
 * sign-in shows as the activity finishing with RESULT_OK while SessionManager and PreferenceStore
 * hold the member. A refused one shows as error text on the form's input layouts.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import app.session.SessionManager
import com.facebook.AccessToken
import org.robolectric.shadows.ShadowAlertDialog
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.Backend
import standin.TestBackend
import standin.awaitMain
import standin.storeStudioGym
import standin.takeAppToken

/** Log in from the authentication screen: options, then the e-mail and password form. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @Before
    fun setUp() {
        // the host creates the SDK's provider, which initializes it
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // what the splash screen stores before anyone logs in
        storeStudioGym(TestBackend.start())
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /**
     * The same R.id.login id is tapped twice: first on the options screen to show LoginFragment,
     * then on the form to submit; idling the main looper in between lets the fragment transaction
     * commit before the form's fields are looked up.
     */
    private fun logIn(email: String, password: String): AuthenticationActivity {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.login).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is LoginFragment)
        activity.findViewById<EditText>(R.id.username).setText(email)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<Button>(R.id.login).performClick()
        return activity
    }

    @Test
    fun aMemberLogsInWithEmailAndPassword() {
        val activity = logIn("jane@foylife.example", "yoga123")
        // Sign-in completes asynchronously, so the test waits for the activity to start finishing
        // before it reads the result code.
        awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(SessionManager.isLoggedIn())
        assertEquals("jane@foylife.example", SessionManager.getCurrentUser().username)
        assertNotNull(PreferenceStore.getInstance(activity).client)
    }

    @Test
    fun aMemberLogsInWithFacebook() {
        // what the Facebook SDK keeps once its own log-in screen answered
        AccessToken.setCurrentAccessToken(AccessToken("fb-jane", activityAppId(), "4242", listOf("email"), null, null, null, null, null, null))
        // The token set above uses the app's own Facebook app id from activityAppId; with it
        // already current, tapping facebookLogin is expected to finish the activity with Jane
        // signed in.
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.login).performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<Button>(R.id.facebookLogin).performClick()
        awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("jane@foylife.example", SessionManager.getCurrentUser().username)
    }

    @Test
    fun aForgottenPasswordIsReset() {
        // No member is logged in here, so only the app token from takeAppToken is in place when
        // the reset is requested.
        takeAppToken()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.login).performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<Button>(R.id.forgotPassword).performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<EditText>(R.id.user_email).setText("jane@foylife.example")
        activity.findViewById<Button>(R.id.next).performClick()
        // Waits until the latest alert dialog's message equals the success string; the ?.let
        // yields null while no dialog is up, which keeps the wait going.
        awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } == activity.getString(R.string.forgot_password_success) }
        // The studio records the reset in its outbox as reset: followed by the address.
        assertTrue(Backend.studio().outbox.contains("reset:jane@foylife.example"))
    }

    private fun activityAppId() = RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id)

    @Test
    fun aWrongPasswordShowsTheErrorAndAnEmptyFieldIsAskedFor() {
        val activity = logIn("jane@foylife.example", "wrong")
        val passwordLayout = activity.findViewById<TextInputLayout>(R.id.passwordInputLayout)
        // The refusal arrives asynchronously, so the test waits for the password layout's error
        // and then checks that the activity stays open.
        awaitMain { passwordLayout.error != null }
        assertFalse(activity.isFinishing)

        // With the username cleared, the check happens right after the click with no wait, so the
        // e-mail layout's error is set on the form before any request.
        activity.findViewById<EditText>(R.id.username).setText("")
        activity.findViewById<Button>(R.id.login).performClick()
        assertEquals(activity.getString(R.string.dialog_invalid_username_message),
            activity.findViewById<TextInputLayout>(R.id.emailInputLayout).error.toString())
    }
}
