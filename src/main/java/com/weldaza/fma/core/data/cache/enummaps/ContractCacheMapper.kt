/*
 * Converts a DateRecord to a cache row, storing the date by its time value and the amount as plain
 * decimal text with no exponent.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.ContractCache
import com.weldaza.fma.domain.DateRecord

fun DateRecord.toCache() = ContractCache(
    date = this.date.time,
    name = this.description,
    amount = this.amount.toPlainString()
)
