/*
 * Wraps a payment method in profile PaymentMethodState for the UI. It can also set a studio name
 * on the payment method types that carry one.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState

fun PaymentMethod2.toProfilePaymentMethodItemState(): ProfilePaymentMethodItemState = ProfilePaymentMethodItemState.PaymentMethodState(this)

// only payment methods that carry a studio name are updated
fun PaymentMethod2.addStudioName(name: String): PaymentMethod2 {
    // copy returns a new object with only studioName changed; gift cards and connect credit cards
    // return this same instance.
    return when (this) {
        is PaymentMethod2.Account -> copy(studioName = name)
        is PaymentMethod2.SubscriberCreditCard -> copy(studioName = name)
        else -> this
    }
}
