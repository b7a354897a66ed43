/*
 * Maps a credit card, a gift card and an account balance to their cached form and back, and
 * expects equal objects. Because BigDecimal equality counts scale, "25.50" and "-10.00" must keep
 * two decimal places, and the parsed expiry month must survive too.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.PaymentMethod2
import org.apache.commons.lang3.time.FastDateFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class CachedPaymentMapperTest {
    @Test
    fun theWalletReadsBackTheCardsAndGiftCardsItCached() {
        val card = PaymentMethod2.ConnectCreditCard("card-1", 42, "Visa", "4242",
            FastDateFormat.getInstance("yyyy-MM").parse("2030-08"), 1234)
        val gift = PaymentMethod2.GiftCard("gift-1", BigDecimal("25.50"), "GC-77", 1234)
        val account = PaymentMethod2.Account("Account", BigDecimal("-10.00"), 1234, "Downtown Loft")

        assertEquals(listOf(card, gift, account), listOf(card, gift, account).map { it.toCache()!!.toDomain() })
    }
}
