/*
 * Drives the member's own-details screen against the test backend, from sign-up requirements to a
 * saved change. The studio is made to require a gender field and the member is logged in. The
 * details fragment is then shown in the main navigation activity. The test signs the liability
 * release in the signature activity, hands that activity's result back to the host and waits for
 * the fields to reload. It then edits the first name and gender and confirms the save. Assertions
 * read the studio's member record, so each step polls the main looper until the backend's answer
 * has been applied before the next one runs.
 */
package com.weldaza.fma.views.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import app.api.request.ApiManager
import com.galrelor.domain.User
import com.weldaza.fma.Application
import com.weldaza.fma.domain.view.CreateAccountViewDomain.AccountField
import com.weldaza.fma.views.LiabilitySignatureActivity
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.widgets.CreateAccountFieldSpinner.SpinnerItem
import com.weldaza.fma.views.widgets.CreateAccountFieldView
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import standin.storeStudioGym

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileUpdateMyInfoFragmentTest {
    /**
     * Logs out, stops Koin and stops the backend after each test, so the next one starts with no
     * session and no cached singletons.
     */
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun editMyInfoSignsTheWaiverAndSavesAChangedFirstNameAndGenderToTheStudio() {
        val studio = TestBackend.start()
        // Adding this required field is what puts the gender spinner among the editable fields.
        studio.requiredClientFields.add("IsMale")
        // A birthday and phone are set so those fields already hold values and only the edited
        // fields change.
        val jane = studio.member("jane@foylife.example")!!.apply { birthday = "1990-04-02T00:00:00"; phone = "5035550142" }
        storeStudioGym(studio)
        val user = logInMember("jane@foylife.example", "yoga123")

        val host = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        val myInfo = ProfileUpdateMyInfoFragment.newInstance(false)
        host.get().navigateTo(myInfo)
        // Looked up afresh on every call because the field views are rebuilt when the fields
        // reload.
        val waiverButton = { myInfo.view?.findViewById<ViewGroup>(R.id.field_container)?.findViewById<Button>(R.id.launch_signature) }
        awaitMain { waiverButton() != null }

        // the studio requires its liability release: sign it on the signature screen
        waiverButton()!!.performClick()
        val signIntent = shadowOf(host.get()).nextStartedActivityForResult
        assertEquals(LiabilitySignatureActivity::class.java.name, signIntent.intent.component!!.className)
        // Pausing the host matches the signature screen covering it; it is resumed only after the
        // result has been delivered.
        host.pause()
        val signature = Robolectric.buildActivity(LiabilitySignatureActivity::class.java, signIntent.intent).setup().get()
        val pad = signature.findViewById<ViewGroup>(android.R.id.widget_frame).getChildAt(0)
        // A down event followed by a move event draws one stroke on the pad before the save button
        // is tapped.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40f, 20f, 0))
        signature.findViewById<Button>(android.R.id.button1).performClick()
        awaitMain { signature.isFinishing }
        // One stored document for the member shows that the signed release reached the studio.
        assertEquals(1, studio.documents[jane.id]!!.size)
        shadowOf(host.get()).receiveResult(signIntent.intent, shadowOf(signature).resultCode, null)
        host.resume()
        // the fields reload on return and are filled again once the studio's gender options are in
        awaitMain { waiverButton()?.text == "Waiver signed" && AccountField.LastName.info.value == "Doe" }

        val fields = myInfo.requireView().findViewById<ViewGroup>(R.id.field_container)
        val firstName = fields.findViewWithTag<CreateAccountFieldView<*>>(AccountField.FirstName).widget as TextView
        assertEquals("Jane", firstName.text.toString())
        firstName.text = "Janet"
        // the studio's active gender options
        val gender = fields.findViewWithTag<CreateAccountFieldView<*>>(AccountField.Gender).widget as Spinner
        assertEquals(listOf("None", "Male", "Female", "Non-binary"), (0 until gender.count).map { (gender.getItemAtPosition(it) as SpinnerItem).code })
        // Position 3 is "Non-binary" in the order asserted just above.
        gender.setSelection(3)
        myInfo.requireView().findViewById<TextView>(R.id.create_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { jane.firstName == "Janet" }
        // The last name was not edited, so it must come back unchanged.
        assertEquals("Doe", jane.lastName)
        assertEquals("Non-binary", jane.gender)
        assertEquals(Activity.RESULT_OK, shadowOf(signature).resultCode)
    }
}
