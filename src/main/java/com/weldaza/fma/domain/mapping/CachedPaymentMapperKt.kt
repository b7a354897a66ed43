/*
 * Converts a cached payment method into the PaymentMethod2 subtype chosen by its type string, and
 * splits credit cards by whether a studio name is present. An unknown type or an unparseable
 * expiration date throws IllegalStateException.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedPaymentMethod
import com.weldaza.fma.domain.PaymentMethod2
import shared.common.core.util.time.DateFormatter
import java.math.BigDecimal

fun CachedPaymentMethod.toDomain(): PaymentMethod2 {
    return when (type) {
        "CreditCard" -> {
            // A non-blank studioName gives SubscriberCreditCard; a blank or whitespace-only name
            // gives ConnectCreditCard, which keeps billingId instead.
            if (studioName.isNotBlank()) {
                // The expiration date must match yyyy-MM, a year and month only; a null parse
                // result throws.
                PaymentMethod2.SubscriberCreditCard(id, brand, lastDigits, DateFormatter.forPattern("yyyy-MM").parse(expirationDate) ?: throw IllegalStateException(), siteId, studioName)
            } else {
                PaymentMethod2.ConnectCreditCard(id, billingId, brand, lastDigits, DateFormatter.forPattern("yyyy-MM").parse(expirationDate) ?: throw IllegalStateException(), siteId)
            }
        }
        "GiftCard" -> PaymentMethod2.GiftCard(id, BigDecimal(balance), id2, siteId)
        "Account" -> PaymentMethod2.Account(id, BigDecimal(balance), siteId, studioName)
        else -> throw IllegalStateException()
    }
}
