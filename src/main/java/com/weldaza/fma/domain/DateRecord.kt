/*
 * One dated entry with a description and an exact BigDecimal amount.
 */
package com.weldaza.fma.domain

import java.math.BigDecimal
import java.util.Date

data class DateRecord(
    val date: Date,
    val description: String,
    val amount: BigDecimal
)
