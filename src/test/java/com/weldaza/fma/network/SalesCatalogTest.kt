package com.weldaza.fma.network

import android.app.Application
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.galrelor.android.util.JsonParser
import com.weldaza.fma.api.xml.GetPurchasesParser
import com.weldaza.fma.api.xml.ResponseReader
import com.weldaza.fma.data.SiteContact
import com.weldaza.fma.network.soap.SoapEnvelope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Backend
import standin.TestBackend
import java.io.StringReader
import java.math.BigDecimal
import java.util.Date

/** The point of sale: a catalog feed, a cart that totals its items with a promo code, paid with credit and card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SalesCatalogTest {
    private lateinit var auth: Map<String, String>

    @Before
    fun setUp() {
        StandInCalls.start()
        auth = mapOf("Authorization" to "Bearer " + StandInCalls.token("jane@foylife.example", "yoga123"), "Content-Type" to "application/json")
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun <T> sales(method: String, path: String, type: Class<T>, body: Any? = null): T {
        val (status, json) = StandInCalls.call(method, "sales/sites/5730/$path", body?.let { JsonParser.toJson(it) }, auth)
        assertEquals(json, 200, status)
        return JsonParser.fromJson(json, type)
    }

    @Test
    fun theCatalogFeedsTheCartAndCheckoutChargesThePaymentsAndRecordsTheSale() {
        val feed = sales("GET", "catalog?\$filter=ServiceCategoryId%20eq%201&skip=0&take=50", CatalogFeedResponse::class.java)
        assertEquals(listOf("Drop-in Class", "10 Class Pack", "5 Yoga Classes"), feed.items.map { it.item.name })
        assertTrue(feed.items[1].item.isDeal)

        sales("POST", "cart/items", Any::class.java, mapOf("catalogItemId" to "1002"))
        sales("POST", "cart/items", Any::class.java, mapOf("catalogItemId" to "welcome10"))
        val cart = sales("GET", "cart", Cart::class.java)
        assertEquals(BigDecimal("99.00"), cart.totals.sub)
        assertEquals(BigDecimal("9.90"), cart.totals.discount)
        assertEquals(BigDecimal("89.10"), cart.totals.total)

        val methods = sales("GET", "payments/methods", Array<PaymentMethod>::class.java)
        val account = methods.single { it.isAccount }
        val card = methods.single { it.isCreditCard }
        assertEquals(BigDecimal("20.00"), account.balance)
        for ((method, amount) in listOf(account to "20.00", card to "69.10")) {
            val payment = sales("POST", "cart/payments", CartPaymentItem::class.java, mapOf("paymentMethod" to method))
            payment.consumption.amount = BigDecimal(amount)
            sales("PUT", "cart/payments/" + payment.id, CartPaymentItem::class.java, payment)
        }
        assertEquals(Cart.CartState.Finalized, sales("POST", "cart/checkout", Cart::class.java, emptyMap<String, Any>()).state)
        assertTrue(sales("GET", "payments/methods", Array<PaymentMethod>::class.java).none { it.isAccount })

        val site = object : SiteContact {
            override fun getSiteid() = "5730"
            override fun getLocationid() = "1"
        }
        val today = SoapEnvelope.element("StartDate", Date()) + SoapEnvelope.element("EndDate", Date())
        val (_, xml) = StandInCalls.call("POST", "soap/GetClientPurchases", SoapEnvelope.build("GetClientPurchases", site, today),
            auth + ("SOAPAction" to "GetClientPurchases"))
        val purchases = ResponseReader.parseResponse(StringReader(xml), "GetClientPurchasesResult", GetPurchasesParser.getInstance())
        assertEquals(listOf("10 Class Pack"), purchases.saleItems.map { it.description })
        assertEquals(89.10, purchases.saleItems[0].amountPaid, 0.001)
    }
}
