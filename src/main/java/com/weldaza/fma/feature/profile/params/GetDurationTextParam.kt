/*
 * Holds a start Date, an end Date and a Locale together as one value.
 */
package com.weldaza.fma.feature.profile.params

import java.util.Date
import java.util.Locale

data class GetDurationTextParam(
    val startDateTime: Date,
    val endDateTime: Date,
    val locale: Locale
)
