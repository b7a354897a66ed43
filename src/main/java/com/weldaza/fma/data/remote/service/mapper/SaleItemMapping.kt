/*
 * Turns a sale item into a date record, using the sale's date-time, an empty default description,
 * and the price converted through Double to BigDecimal.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.model.SaleItem
import java.math.BigDecimal

fun SaleItem.toDomain(): DateRecord {
    return DateRecord(
        date = sale.saleDateTime,
        description = description ?: "",
        amount = BigDecimal.valueOf(price.toDouble())
    )
}
