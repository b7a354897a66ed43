/*
 * Maps each handled payment method variant onto one flat CachedPaymentMethod row, filling the
 * columns a variant does not use with empty strings or a billing id of 0. Accounts and gift cards
 * keep their balance as plain decimal text. Both card kinds share the CreditCard type and store
 * brand, last four digits and expiration. Only the connect card carries a real billingId, only
 * gift cards fill id2, and only accounts and subscriber cards keep a studio name.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedPaymentMethod
import com.weldaza.fma.domain.PaymentMethod2
import org.apache.commons.lang3.time.FastDateFormat

fun PaymentMethod2.toCache(): CachedPaymentMethod? = when (this) {
    is PaymentMethod2.Account -> CachedPaymentMethod(
        id = uniqueIdentifier,
        billingId = 0,
        type = "Account",
        brand = "",
        lastDigits = "",
        expirationDate = "",
        id2 = "",
        balance = balance.toPlainString(),
        siteId = studioId,
        studioName = studioName
    )
    is PaymentMethod2.SubscriberCreditCard -> CachedPaymentMethod(
        id = uniqueIdentifier,
        billingId = 0,
        type = "CreditCard",
        brand = type,
        lastDigits = lastFour,
        expirationDate = FastDateFormat.getInstance("yyyy-MM").format(expirationDate),
        id2 = "",
        balance = "",
        siteId = studioId,
        studioName = studioName
    )
    is PaymentMethod2.ConnectCreditCard -> CachedPaymentMethod(
        id = uniqueIdentifier,
        billingId = billingInfoId,
        type = "CreditCard",
        brand = type,
        lastDigits = lastFour,
        expirationDate = FastDateFormat.getInstance("yyyy-MM").format(expirationDate),
        id2 = "",
        balance = "",
        siteId = studioId,
        studioName = ""
    )
    is PaymentMethod2.GiftCard -> CachedPaymentMethod(
        id = uniqueIdentifier,
        billingId = 0,
        type = "GiftCard",
        brand = "",
        lastDigits = "",
        expirationDate = "",
        id2 = giftCardId,
        balance = balance.toPlainString(),
        siteId = studioId,
        studioName = ""
    )
    else -> null
}
