package com.weldaza.fma.views

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.request.ApiManager
import app.session.SessionManager
import com.galrelor.android.util.JsonParser
import com.galrelor.domain.User
import com.weldaza.fma.api.gym.ApiUrls
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.model.InitResponse
import com.weldaza.fma.model.views.MenuDrawerItem
import com.weldaza.fma.network.StandInCalls
import com.weldaza.fma.network.soap.site.LocationSettingsRequest
import com.weldaza.fma.network.soap.tasks.ClientFetchTask
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.Backend
import standin.SalesHandler
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import standin.takeAppToken
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/** Starts the stand-in studio, picks its first gym as the app's start does, and logs Jane in through the SessionManager. */
fun logInAtTheStudio(): Studio {
    val studio = TestBackend.start()
    val store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
    // The gym list comes through the backend's engage path for owner "5730"; the first gym is the
    // one selected.
    val gyms = JsonParser.fromJson(StandInCalls.call("GET", "engage" + ApiUrls.allGymsPath("5730")).second, InitResponse::class.java).gyms
    store.setGyms(gyms)
    store.setGymId(gyms[0].id)
    store.setGymInfo(JsonParser.fromJson(StandInCalls.call("GET", "engage" + ApiUrls.gymPath(gyms[0].id)).second, GymInfo::class.java))
    takeAppToken() // the splash screen's app token, before anyone logs in
    val user = logInMember("jane@foylife.example", "yoga123")
    var settings = false
    // Screens read the location settings, so the helper waits until they are stored.
    LocationSettingsRequest({ throw it }, { store.setLocationSettings(it.locationSettings); settings = true }).execute()
    awaitMain { settings }
    return studio
}

/** Stores the member's client record, as the log-in screen does. */
fun storeClient() {
    var loaded = false
    ClientFetchTask({ throw it }, { PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setClient(it.client); loaded = true }, true, false).execute()
    awaitMain { loaded }
}

/** Opens the drawer's row titled [title] (a group's own row or a row of an open group). */
fun openDrawerRow(main: MainNavigationActivity, title: String) {
    val drawer = main.findViewById<ExpandableListView>(R.id.menu_drawer)
    // The title must be a row currently in the list; first() throws otherwise.
    drawer.performItemClick(null, (0 until drawer.count).first { (drawer.getItemAtPosition(it) as MenuDrawerItem).title == title }, 0)
}

/** Taps the toolbar's menu button, drawing the screen until its drawer has slid open (Robolectric draws no frames). */
fun openDrawer(main: MainNavigationActivity) {
    val menu = main.findViewById<View>(R.id.ic_menu)
    assertTrue(menu.isShown && menu.isEnabled)
    menu.performClick()
    val layout = main.findViewById<DrawerLayout>(R.id.drawer_layout)
    // createBitmap rejects a zero width or height, so the drawer layout must already have been
    // laid out.
    val canvas = Canvas(Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888))
    // Drawing the decor view each round drives the drawer's slide, which would otherwise never
    // finish.
    awaitMain { main.window.decorView.draw(canvas); ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); layout.isDrawerOpen(GravityCompat.START) }
}

/** The texts a view shows, its own or its children's. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** J19/J14: buy a pass from the drawer's Buy screen with a promo code and account credit; it shows in the purchase history. */
@RunWith(RobolectricTestRunner::class)
class POSCheckoutActivityTest {
    private lateinit var studio: Studio

    @Before
    fun setUp() {
        studio = logInAtTheStudio()
    }

    @After fun tearDown() = TestBackend.logOutAndStop()

    /** Lays out the list until it shows a row with [text]: that row. */
    private fun rowWith(activity: FragmentActivity, text: String): View {
        lateinit var list: RecyclerView
        awaitMain {
            // The list may not exist yet; returning false keeps waiting.
            list = activity.findViewById(android.R.id.list) ?: return@awaitMain false
            // RecyclerView makes rows only when measured and laid out; at 1080x4000 px, rows below
            // 4000 px are never made.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).any { list.getChildAt(it).texts().contains(text) }
        }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains(text) }
    }

    private fun clickRow(activity: FragmentActivity, text: String) = rowWith(activity, text).performClick()

    private fun <T : FragmentActivity> next(from: FragmentActivity, type: Class<T>): T {
        // nextStartedActivity consumes the intent, so each started screen can be taken only once.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens the drawer's Buy screen, a category and an item: the checkout of that item, once [loaded]. */
    private fun openCheckout(item: String, loaded: (POSCheckoutActivity) -> Boolean = { it.findViewById<View>(R.id.layout_applied_account_balance).visibility == View.VISIBLE }): POSCheckoutActivity {
        val main = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(main, "Buy")
        clickRow(main, "Yoga")
        val services = next(main, POSServicesActivity::class.java)
        clickRow(services, item)
        val checkout = next(services, POSCheckoutActivity::class.java)
        // loaded: the cart's rows are bound (by default: the member's account credit is offered)
        awaitMain { loaded(checkout) }
        assertEquals(item, checkout.findViewById<TextView>(R.id.text_cart).text.toString())
        return checkout
    }

    private fun enterPromo(checkout: POSCheckoutActivity, code: String) {
        checkout.findViewById<View>(R.id.text_add_promo_code).performClick()
        // The dialog's view exists only once the fragment is attached.
        awaitMain { (checkout.supportFragmentManager.findFragmentByTag("PROMO_CODE_DIALOG_TAG") as? InputDialogFragment)?.view != null }
        val dialog = checkout.supportFragmentManager.findFragmentByTag("PROMO_CODE_DIALOG_TAG") as InputDialogFragment
        dialog.setText(code)
        dialog.requireView().findViewById<View>(R.id.button_positive).performClick()
    }

    @Test
    fun aPassBoughtWithAPromoCodeAndAccountCreditIsInThePurchaseHistory() {
        val checkout = openCheckout("Drop-in Class")
        // the totals in the studio's currency, as its catalog prices the item
        assertTrue(checkout.findViewById<View>(R.id.view_totals_row).texts().contains("£15.00"))
        enterPromo(checkout, "welcome10")
        awaitMain { checkout.findViewById<View>(R.id.layout_applied_promo_code).visibility == View.VISIBLE }
        // The applied code is shown upper-cased.
        assertTrue(checkout.findViewById<TextView>(R.id.text_applied_promo_code).text.contains("WELCOME10"))

        // the $20 account credit pays the $13.50 left after the promo
        checkout.findViewById<View>(R.id.layout_applied_account_balance).performClick()
        awaitMain { checkout.supportFragmentManager.findFragmentByTag("ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG")?.view != null }
        checkout.supportFragmentManager.findFragmentByTag("ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG")!!.requireView()
            .findViewById<View>(R.id.button_positive).performClick()
        val jane = studio.member("jane@foylife.example")
        // The ledger is read again after each step, so it shows later changes.
        val ledger = SalesHandler.ledger(studio)
        // the reloaded cart shows the credit applied
        awaitMain { checkout.findViewById<View>(R.id.text_applied_account_balance_amount).isShown }
        // compareTo ignores scale, so 13.5 and 13.50 both pass: 15.00 less the 10 percent promo.
        assertTrue(ledger.carts[jane]!!.payments.single().amount.compareTo(BigDecimal("13.50")) == 0)

        checkout.findViewById<View>(R.id.button_checkout).performClick()
        // the app checks the cart's state half a second after the checkout
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); checkout.isFinishing }
        // BigDecimal equals compares scale too: 20.00 credit less 13.50 paid leaves exactly
        // "6.50".
        assertEquals(BigDecimal("6.50"), ledger.credit(jane))
        val main = next(checkout, MainNavigationActivity::class.java)

        // the drawer's My purchases lists the sale
        openDrawerRow(main, "My purchases")
        // The history shows the amount paid, not the list price.
        assertTrue(rowWith(main, "Drop-in Class").texts().any { it.contains("£13.50") })
    }

    @Test
    fun aCardAddedAtTheCheckoutPaysForThePass() {
        // Sam replaces Jane as the logged-in member, and his own client record is then stored.
        logInMember("sam@foylife.example", "spin456")
        storeClient()
        // Sam has no card on file nor account credit: the checkout shows only the totals
        val checkout = openCheckout("Drop-in Class") { it.findViewById<View>(R.id.view_totals_row).texts().contains("£15.00") }
        val buy = checkout.findViewById<View>(R.id.button_checkout)
        assertTrue(buy.isShown && buy.isEnabled)
        buy.performClick()
        awaitMain { checkout.supportFragmentManager.findFragmentByTag("ADD_A_CARD_DIALOG_TAG")?.view != null }
        val addCard = checkout.supportFragmentManager.findFragmentByTag("ADD_A_CARD_DIALOG_TAG")!!.requireView().findViewById<View>(R.id.button_positive)
        assertTrue(addCard.isShown && addCard.isEnabled)
        addCard.performClick()
        val request = shadowOf(checkout).nextStartedActivityForResult
        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, request.intent).setup().get()
        // Waits until any loading dialog has closed before typing.
        awaitMain { form.findViewById<View>(R.id.card_number) != null && ShadowDialog.getLatestDialog()?.isShowing != true }
        form.findViewById<EditText>(R.id.card_number).setText("4111 1111 1111 1111")
        form.findViewById<View>(R.id.update).performClick()
        // the form closes once its notice has gone, and the system hands its result to the checkout
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); form.isFinishing }
        // The result is not passed from one built activity to another here, so it is handed to the
        // checkout by hand.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        // back at the checkout, the new card pays the total
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); checkout.findViewById<TextView>(R.id.text_payment_method).let { it.isShown && it.text == "Card ending in 1111" } }
        assertTrue(buy.isShown && buy.isEnabled)
        buy.performClick()
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); checkout.isFinishing }
        // One charge, on the card ending 1111, for the full 15.00.
        assertEquals(listOf("1111:15.00"), SalesHandler.ledger(studio).charges)
        val main = next(checkout, MainNavigationActivity::class.java)
        openDrawerRow(main, "My purchases")
        assertTrue(rowWith(main, "Drop-in Class").texts().any { it.contains("£15.00") })
    }

    @Test
    fun aGiftCardPaysForAPass() {
        val checkout = openCheckout("Drop-in Class")
        checkout.findViewById<View>(R.id.text_add_gc).performClick()
        awaitMain { (checkout.supportFragmentManager.findFragmentByTag("GIFT_CARD_DIALOG_TAG") as? InputDialogFragment)?.view != null }
        val dialog = checkout.supportFragmentManager.findFragmentByTag("GIFT_CARD_DIALOG_TAG") as InputDialogFragment
        dialog.setText("GC-5000")
        dialog.requireView().findViewById<View>(R.id.button_positive).performClick()
        awaitMain { checkout.findViewById<View>(R.id.text_applied_gift_card_amount).isShown }

        checkout.findViewById<View>(R.id.button_checkout).performClick()
        awaitMain { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); checkout.isFinishing }
        // The ledger holds the gift card's balance left after paying for the pass.
        assertEquals(BigDecimal("35.00"), SalesHandler.ledger(studio).giftCards["GC-5000"])
    }

    @Test
    fun aWrongPromoCodeIsRefused() {
        val checkout = openCheckout("Drop-in Class")
        enterPromo(checkout, "NOTACODE")
        val refusal = checkout.getString(R.string.shoppingcart_promo_code_not_found)
        awaitMain { checkout.window.decorView.texts().contains(refusal) }
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.layout_applied_promo_code).visibility)
        // A refused code never reaches the cart.
        assertTrue(SalesHandler.ledger(studio).carts[studio.member("jane@foylife.example")]!!.promoCodes.isEmpty())
    }
}
