/*
 * Checks the card form opened from MainNavigationActivity against a backend studio. A new number
 * replaces the stored card, and an expiry month in the past brings up an error dialog and leaves
 * the field as it was. setUp logs in, stores the client, starts the activity and navigates to
 * UpdateCreditCardFragment. It then waits until the number field exists and no dialog is showing,
 * so each test starts from a loaded, idle form.
 */
package com.weldaza.fma.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.weldaza.fma.views.fragments.UpdateCreditCardFragment
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.TestBackend
import standin.Studio
import standin.awaitMain
import java.util.Calendar

/** J16: the card on file is replaced from the profile's card form; an expiry in the past is refused. */
@RunWith(RobolectricTestRunner::class)
class UpdateCreditCardTest {
    private lateinit var studio: Studio
    private lateinit var main: MainNavigationActivity

    @Before
    fun setUp() {
        studio = logInAtTheStudio()
        storeClient()
        main = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        main.navigateTo(UpdateCreditCardFragment())
        awaitMain { main.findViewById<View>(R.id.card_number) != null && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun aNewCardReplacesTheCardOnFile() {
        main.findViewById<EditText>(R.id.card_number).setText("4111 1111 1111 1111")
        main.findViewById<View>(R.id.update).performClick()
        val jane = studio.member("jane@foylife.example")
        awaitMain { studio.cards.any { it.member == jane && it.lastFour == "1111" } }
        // Exactly one card remains for the member, so the new card took the old one's place rather
        // than being added next to it.
        assertEquals(1, studio.cards.count { it.member == jane })
    }

    @Test
    fun anExpiryInThePastIsRefused() {
        val expiry = main.findViewById<EditText>(R.id.expiration_date)
        val before = expiry.text.toString()
        expiry.performClick()
        awaitMain { (main.supportFragmentManager.findFragmentByTag("dialogExpDate") as? DatePickerFragment)?.dialog?.isShowing == true }
        val picker = main.supportFragmentManager.findFragmentByTag("dialogExpDate") as DatePickerFragment
        val month = picker.dialog!!.findViewById<NumberPicker>(R.id.month)
        // January of this year: past, unless it is January now
        repeat(picker.month) { picker.onValueChange(month, picker.month, picker.month - 1) }
        // Sets the year wheel to the current calendar year, so the chosen month falls before
        // today's date.
        picker.onValueChange(picker.dialog!!.findViewById(R.id.year), picker.year, Calendar.getInstance().get(Calendar.YEAR))
        (picker.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Waits for a dialog other than the picker to be showing: the one raised after the neutral
        // button is tapped.
        awaitMain { ShadowDialog.getLatestDialog() !== picker.dialog && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains(main.getString(R.string.dialog_expiration_date_invalid)))
        // The field text is unchanged, so the refused date was never written back to it.
        assertEquals(before, expiry.text.toString())
    }
}
