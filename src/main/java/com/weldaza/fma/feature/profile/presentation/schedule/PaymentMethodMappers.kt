/*
 * Turns PaymentMethod2 values into wallet view models for an account balance, a credit card or a
 * gift card. Each mapper accepts only its own subtypes and throws IllegalStateException for any
 * other, so callers must choose the mapper by subtype. Credit card mapping picks the icon and
 * label from the type string and marks expiry through isCardExpired.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import android.content.Context
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.util2.isNegative
import com.weldaza.fma.feature.profile.presentation.AccountBalanceView
import com.weldaza.fma.feature.profile.presentation.PaymentMethodView
import com.weldaza.fma.feature.profile.toCurrencyString
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R
import org.apache.commons.lang3.time.FastDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Transform a [PaymentMethod2] to display model that can be set to views for an account balance.
 */
fun PaymentMethod2.toAccountBalancePresentation(context: Context): AccountBalanceView {
    // After this check, studioName and balance can be read directly; a negative balance selects
    // the error text color, otherwise the primary one.
    if (this !is PaymentMethod2.Account) {
        throw IllegalStateException("Incorrect card type")
    }
    return AccountBalanceView(
        studioName,
        balance.toCurrencyString(),
        context.resolveColorAttribute(
            if (balance.isNegative) R.attr.errorTextColor else R.attr.primaryTextColor
        )
    )
}

/**
 * Transform a [PaymentMethod2] to display model that can be set to views for subscriber credit card or connect credit card.
 */
fun PaymentMethod2.toCreditCardPresentation(context: Context): PaymentMethodView {
    val isSubscriberCC = this is PaymentMethod2.SubscriberCreditCard
    val ccType: String
    val date: Date
    val subText: String
    val ccEndingIn: String
    if (this is PaymentMethod2.SubscriberCreditCard) {
        ccType = type
        date = expirationDate
        ccEndingIn = lastFour
        subText = studioName
    } else if (this is PaymentMethod2.ConnectCreditCard) {
        ccType = type
        date = expirationDate
        ccEndingIn = lastFour
        // Connect cards get an empty sub text, while subscriber cards show their studio name.
        subText = ""
    } else {
        throw IllegalStateException("Incorrect card type")
    }

    // Matching is exact and case-sensitive, so any other string, such as "visa", falls back to the
    // generic icon; the label below uses the same mapping.
    val resId = ccType.let {
        when (it) {
            "AmericanExpress" -> R.drawable.ic_credit_card_amex
            "Discover" -> R.drawable.ic_credit_card_discover
            "MasterCard" -> R.drawable.ic_credit_card_mastercard
            "Visa" -> R.drawable.ic_credit_card_visa
            else -> R.drawable.ic_credit_card_generic
        }
    }
    val cardName = ccType.let {
        when (it) {
            "AmericanExpress" -> R.string.profile_wallet_credit_card_label_amex
            "Discover" -> R.string.profile_wallet_credit_card_label_discover
            "MasterCard" -> R.string.profile_wallet_credit_card_label_mastercard
            "Visa" -> R.string.profile_wallet_credit_card_label_visa
            else -> R.string.profile_wallet_credit_card_label_generic
        }
    }
    // Locale.US keeps the digits plain for toInt, and "M" gives a 1-based month, so March becomes
    // "3".
    val isExpired = isCardExpired(
        FastDateFormat.getInstance("M", Locale.US)
            .format(date),
        FastDateFormat.getInstance("yyyy", Locale.US)
            .format(date)
    )
    // The expired or future resource chooses the wording, and the device locale formats MM/yyyy.
    return PaymentMethodView(
        resId,
        context.getString(cardName),
        ccEndingIn,
        "",
        subText,
        context.getString(
            if (isExpired) R.string.profile_wallet_credit_card_expiration_date_expired else R.string.profile_wallet_credit_card_expiration_date_future,
            FastDateFormat.getInstance("MM/yyyy", Locale.getDefault())
                .format(date)
        ),
        isExpired,
        isSubscriberCC
    )
}

/**
 * Transform a [PaymentMethod2] to display model that can be set to views for a gift card.
 */
fun PaymentMethod2.toGiftCardPresentation(context: Context): PaymentMethodView {
    if (this !is PaymentMethod2.GiftCard) {
        throw IllegalStateException("Incorrect card type")
    }
    // Gift cards put the balance in the fourth slot and the id after "#", so id 42 shows "#42".
    // They are never flagged as expired or as a subscriber card.
    return PaymentMethodView(
        R.drawable.ic_gift_card,
        context.getString(R.string.profile_wallet_gift_card_label),
        "",
        balance.toCurrencyString(),
        "#$giftCardId",
        "",
        false,
        false
    )
}

/**
 * A card is good to the end of its expiration month.
 */
private fun isCardExpired(month: String, year: String): Boolean {
    val now = Calendar.getInstance()
    // Both sides count months as year*12+month. Calendar.MONTH is 0-based, hence the +1. A card
    // dated 3/2024 gives 24291 and is still valid through March 2024, which is also 24291, and
    // counts as expired from April, which is 24292.
    return year.toInt() * 12 + month.toInt() < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
}
