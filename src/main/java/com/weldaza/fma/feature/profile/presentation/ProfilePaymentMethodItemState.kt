/*
 * Models the row types of a profile payment list: a stored payment method, a past purchase, an
 * empty placeholder, or an action button.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.foylife.R
import java.math.BigDecimal
import java.util.Date

sealed class ProfilePaymentMethodItemState {
    data class PaymentMethodState(val paymentMethodEntity: PaymentMethod2) : ProfilePaymentMethodItemState()

    data class Purchase(
        val name: String,
        val date: Date,
        val price: BigDecimal
    ) : ProfilePaymentMethodItemState()

    object EmptyState : ProfilePaymentMethodItemState()

    /**
     * actionText holds an Android string resource id, not display text, so it must be resolved
     * through resources before showing.
     */
    sealed class Action(val actionText: Int) : ProfilePaymentMethodItemState() {
        object AddCard : Action(R.string.add_a_card_button_text)
    }
}
