/*
 * Checks PaymentMethodRepositoryImpl against the app's Room database and a hand-written
 * PaymentMethodSource. Server answers checkPaymentMethod with its removes flag and records the id
 * only when that flag is true. It returns null for the method list and a fixed 12.00 balance. One
 * test stores a card and expects hasPage to report removal only when the server agrees. The other
 * refreshes from the network and expects the wallet to hold only an account with that balance.
 */
package com.weldaza.fma.location.repository

import android.app.Application
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.data.remote.service.PaymentMethodSource
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.apache.commons.lang3.time.FastDateFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentMethodRepositoryImplTest {
    private val db = BmaDatabase.getDatabase(RuntimeEnvironment.getApplication())
    private val site = FindPaymentMethodsParam(1234, emptyList())
    /**
     * 42 is the id the server is later asked about, and the final 1234 matches the 1234 in site.
     */
    private val card = PaymentMethod2.ConnectCreditCard("card-1", 42, "Visa", "4242",
        FastDateFormat.getInstance("yyyy-MM").parse("2030-08"), 1234)

    private class Server(private val removes: Boolean) : PaymentMethodSource {
        val removed = mutableListOf<Long>()
        override suspend fun getPaymentMethods(clientId: Int): List<PaymentMethod>? = null
        // Returns removes, and appends methodId to removed only when removes is true.
        override suspend fun checkPaymentMethod(methodId: Long) = removes.also { if (it) removed += methodId }
        override suspend fun getBalance(): BigDecimal? = BigDecimal("12.00")
    }

    @After
    fun close() = db.close()

    @Test
    fun aCardLeavesTheWalletOnlyWhenTheServerRemovesIt() = runBlocking {
        db.paymentMethodDao().insertAll(listOf(card))
        val refused = Server(removes = false)
        // A refused removal keeps the stored card: hasPage is false and the cache, read with a
        // null source, still emits it.
        assertEquals(false, PaymentMethodRepositoryImpl(refused, db.paymentMethodDao()).hasPage("card-1", 1234))
        assertEquals(listOf(card), PaymentMethodRepositoryImpl(refused, db.paymentMethodDao()).observePages(site, null).first())

        val server = Server(removes = true)
        assertEquals(true, PaymentMethodRepositoryImpl(server, db.paymentMethodDao()).hasPage("card-1", 1234))
        // The repository passes the card's 42 to the server, not its "card-1" key.
        assertEquals(listOf(42L), server.removed)
    }

    @Test
    fun aRefreshWithoutAnAccountFromTheServerShowsTheStudioBalance() = runBlocking {
        db.paymentMethodDao().insertAll(listOf(card))
        val wallet = PaymentMethodRepositoryImpl(Server(removes = false), db.paymentMethodDao())
            .observePages(site, Source.NetworkSource).first()
        // With a null method list from the server, the network refresh emits only an Account
        // holding the 12.00 balance and studio 1234. The cached card is not in the result.
        assertEquals(listOf(PaymentMethod2.Account(balance = BigDecimal("12.00"), studioId = 1234)), wallet)
    }
}
