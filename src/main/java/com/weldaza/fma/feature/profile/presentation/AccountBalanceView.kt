/*
 * Carries a location's preformatted balance text and the color-int to draw it.
 */
package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.ColorInt

data class AccountBalanceView(
    val locationName: String,
    val balance: String,
    @ColorInt val balanceColor: Int
)
