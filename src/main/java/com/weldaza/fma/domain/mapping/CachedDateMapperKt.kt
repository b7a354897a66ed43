/*
 * Turns a cached contract row into a DateRecord, wrapping the stored date in Date and the amount
 * in BigDecimal.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.ContractCache
import com.weldaza.fma.domain.DateRecord
import java.math.BigDecimal
import java.util.Date

fun ContractCache.toDomain(): DateRecord {
    return DateRecord(
        Date(date),
        name,
        BigDecimal(amount)
    )
}
