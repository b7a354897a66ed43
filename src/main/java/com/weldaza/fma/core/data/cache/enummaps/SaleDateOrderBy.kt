/*
 * Maps sale sort fields to cache columns; SALE_DATE is the only case handled.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.domain.SaleSortField

fun SaleSortField.toOrderBy(ascending: Boolean): Pair<String, Boolean> =
    when (this) {
        SaleSortField.SALE_DATE -> "sale_date" to ascending
    }
