/*
 * Maps card sort fields to cache columns, sending TYPE to type and STUDIO_NAME to site_name.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.domain.CardSortField

fun CardSortField.toOrderBy(ascending: Boolean): Pair<String, Boolean> = when (this) {
        CardSortField.TYPE -> "type" to ascending
        CardSortField.STUDIO_NAME -> "site_name" to ascending
    }
