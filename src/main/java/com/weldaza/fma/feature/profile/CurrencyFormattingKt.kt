/*
 * Formats a BigDecimal as currency, using the studio locale and region-currency flag from the
 * app's location settings, which are read through the application singleton on every call.
 */
package com.weldaza.fma.feature.profile

import com.weldaza.fma.Application
import com.weldaza.fma.util.CurrencyFormatter
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

fun BigDecimal.toCurrencyString(): String {
    val mboSettings = Application.instance.credentialsManager.locationSettings
    val currencyFormat =
        CurrencyFormatter.getCurrencyFormat(mboSettings.studioLocale, mboSettings.useRegionCurrency)
    // The rounded result is discarded; the original value is formatted.
    round(MathContext(currencyFormat.maximumFractionDigits, RoundingMode.HALF_UP))
    return currencyFormat.format(this)
}
