package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.PaymentMethodEntity
import com.weldaza.foylife.R
import java.math.BigDecimal
import java.util.Date

sealed class ProfilePaymentMethodItemState {
    data class PaymentMethodState(val paymentMethodEntity: PaymentMethodEntity) : ProfilePaymentMethodItemState()

    data class Purchase(
        val name: String,
        val date: Date,
        val price: BigDecimal
    ) : ProfilePaymentMethodItemState()

    object EmptyState : ProfilePaymentMethodItemState()

    sealed class Action(val actionText: Int) : ProfilePaymentMethodItemState() {
        object AddCard : Action(R.string.add_a_card_button_text)
    }
}
