/*
 * Bundles display-ready card fields: an image resource, text lines, and flags for expiry and
 * subscriber card.
 */
package com.weldaza.fma.feature.profile.presentation

data class PaymentMethodView(
    val cardImageResource: Int,
    val cardDescription: String,
    val cardLastFour: String,
    val giftCardBalance: String,
    val cardSecondaryInfo: String,
    val cardExpirationInfo: String,
    val isExpired: Boolean,
    val isSubscriberCC: Boolean
)
