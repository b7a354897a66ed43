/*
 * Logs Jane in at the TestBackend studio, stores her client record and opens
 * MainNavigationActivity's member card screen. It then waits for the barcode image to be set. The
 * client id is compared with the card's id text and with the text ZXing decodes from the barcode's
 * pixels. Leading zeros are stripped from both, so the card may pad the id.
 */
package com.weldaza.fma.views

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.network.soap.tasks.ClientFetchTask
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Backend
import standin.TestBackend
import standin.awaitMain

/** J15: the member card shows the client id as a barcode. */
@RunWith(RobolectricTestRunner::class)
class MemberCardTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theMemberCardShowsTheClientIdAsABarcode() {
        val studio = logInAtTheStudio()
        val store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        var loaded = false
        // The error callback rethrows, and the success callback stores the client, so a client
        // record is in place before the card screen opens.
        ClientFetchTask({ throw it }, { store.setClient(it.client); loaded = true }, true, false).execute()
        awaitMain { loaded }

        val main = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        main.showFragmentByName(MainNavigationActivity.MEMBER_CARD)
        // The wait ends only once the ImageView holds a BitmapDrawable, that is once a barcode
        // bitmap has been set on it.
        awaitMain { main.findViewById<ImageView>(R.id.member_card_barcode)?.drawable is BitmapDrawable }
        val barcode = main.findViewById<ImageView>(R.id.member_card_barcode)

        val clientId = studio.member("jane@foylife.example").clientId.toString()
        assertEquals(clientId, main.findViewById<TextView>(R.id.member_card_id).text.toString().trimStart('0'))
        val bitmap = (barcode.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // MultiFormatReader tries each barcode format it supports, so the test does not fix the
        // symbology; HybridBinarizer turns the pixels' luminance into black and white for it.
        val read = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals(clientId, read.text.trimStart('0'))
    }
}
