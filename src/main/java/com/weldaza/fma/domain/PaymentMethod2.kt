/*
 * Models payment methods as a closed set of variants. Each variant hands its own identifier and
 * studioId up to the shared id and siteId, so callers can read both without knowing the variant.
 */
package com.weldaza.fma.domain

import java.math.BigDecimal
import java.util.Date

/**
 * Sealed, so a when expression over it must cover all five subtypes.
 */
sealed class PaymentMethod2(val id: String, val siteId: Int) {

    /**
     * Every parameter has a default, so Account() gets id "Account", zero balance and siteId 0.
     */
    data class Account(
        val uniqueIdentifier: String = "Account",
        val balance: BigDecimal = BigDecimal.ZERO,
        val studioId: Int = 0,
        val studioName: String = ""
    ) : PaymentMethod2(uniqueIdentifier, studioId)

    data class ConnectCreditCard(
        val uniqueIdentifier: String,
        val billingInfoId: Long,
        val type: String,
        val lastFour: String,
        val expirationDate: Date,
        val studioId: Int
    ) : PaymentMethod2(uniqueIdentifier, studioId)

    data class SubscriberCreditCard(
        val uniqueIdentifier: String,
        val type: String,
        val lastFour: String,
        val expirationDate: Date,
        val studioId: Int,
        val studioName: String
    ) : PaymentMethod2(uniqueIdentifier, studioId)

    data class GiftCard(
        val uniqueIdentifier: String,
        val balance: BigDecimal,
        val giftCardId: String,
        val studioId: Int
    ) : PaymentMethod2(uniqueIdentifier, studioId)

    /**
     * Singleton fallback whose id is "unknown" and siteId is 0.
     */
    object Unknown : PaymentMethod2("unknown", 0)

    companion object
}
