/*
 * Writes and reads the app's Room cache through its location, user and payment-method DAOs. Reads
 * go through CacheResult, which reports Empty when nothing is stored and otherwise Available with
 * the value. All payment rows are stored under site 1234, which is what their queries filter on.
 */
package com.weldaza.fma.core.data.cache

import android.app.Application
import com.weldaza.fma.core.data.cache.entities.CachedPaymentMethod
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.domain.Client2
import com.weldaza.fma.domain.LocationEntity
import com.weldaza.fma.domain.PaymentMethod2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
class BmaDatabaseTest {
    private val db = BmaDatabase.getDatabase(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    @Test
    fun cachesTheLocationListAndReplacesAnUpdatedRow() = runBlocking {
        val dao = db.wapLocationDao()
        // An empty table reads as CacheResult.Empty, not as an empty list.
        assertEquals(CacheResult.Empty, dao.getLocations().toCacheListResult().first())
        val downtown = LocationEntity(7, "Downtown", "US", "Austin", "TX", 1234, 1, false)
        dao.saveLocations(listOf(downtown, LocationEntity(8, "Uptown", "US", "Austin", "TX", 1234, 2, false)))
        // Saving a row with id 7 again replaces it: "Downtown" becomes "Downtown Loft" while id 8
        // stays, so two rows remain.
        dao.saveLocations(listOf(downtown.copy(name = "Downtown Loft")))
        val cached = dao.getLocations().toCacheListResult().first() as CacheResult.Available
        assertEquals(
            listOf(CachedWapLocation(7, "Downtown Loft", "US", "Austin", "TX", 1234, 1, false),
                CachedWapLocation(8, "Uptown", "US", "Austin", "TX", 1234, 2, false)),
            cached.value
        )
        dao.clear()
        assertEquals(CacheResult.Empty, dao.getLocations().toCacheListResult().first())
    }

    @Test
    fun cachesTheUserAndAStoredGiftCard() = runBlocking {
        val users = db.userDao()
        users.saveUser(Client2(42, "ada@example.com", "Ada", "Lovelace", "1 Main St", "Austin", "TX", "73301", "F", "US",
            isMarketingOptedIn = false, isVerified = true, mobilePhone = "555-0100", profileImageUrl = ""))
        // The user flow emits Available once a user is saved and Empty after clear().
        val user = (cacheFlow(users.user).first() as CacheResult.Available).value
        assertEquals(listOf(42L, "ada@example.com", "Lovelace"), listOf(user.id, user.login, user.lastName))
        users.clear()
        assertEquals(CacheResult.Empty, cacheFlow(users.user).first())

        val payments = db.paymentMethodDao()
        payments.insertAll(listOf(
            PaymentMethod2.GiftCard("gift-1", BigDecimal("25.00"), "GC-0042", 1234),
            PaymentMethod2.Account("Account", BigDecimal("10.50"), 1234, "Downtown")
        ))
        val stored = payments.observePaymentMethods(1234, listOf("type" to true)).observeCache().first()
        // Sorted ascending by type, "Account" comes before "GiftCard", and each balance keeps its
        // two decimal places.
        assertEquals(listOf("Account" to "10.50", "GiftCard" to "25.00"), stored.map { it.type to it.balance })
        // The gift card's number is stored in id2.
        assertEquals("GC-0042", stored.last().id2)
        payments.deleteByUniqueId("gift-1")
        assertEquals(listOf("Account"), payments.observePaymentMethods(1234).first().map(CachedPaymentMethod::uniqueId))
        // Both rows belong to site 1234, so site 99 matches none.
        assertEquals(emptyList<CachedPaymentMethod>(), payments.observePaymentMethods(99).first())
    }
}
