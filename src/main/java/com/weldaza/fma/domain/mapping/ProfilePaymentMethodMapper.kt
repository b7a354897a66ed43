/*
 * Turns a dated record into a purchase row for the profile payment list, copying description, date
 * and amount unchanged.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState

fun DateRecord.toProfilePaymentMethodItemState(): ProfilePaymentMethodItemState {
    return ProfilePaymentMethodItemState.Purchase(
        description,
        date,
        amount,
    )
}
