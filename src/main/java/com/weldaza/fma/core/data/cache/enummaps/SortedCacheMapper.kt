/*
 * Builds the sorted gender option query for a site and maps each of its sort fields to a column
 * pair.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.query.SortedCache
import com.weldaza.fma.domain.SortField
import com.weldaza.fma.f.c.params.FindGenderOptionsParam

fun FindGenderOptionsParam.toCache() = SortedCache(
    siteId,
    sortOrder.map {
        it.first.toOrderBy(ascending = it.second)
    }
)

/**
 * NAME sorts on gender_option_name and ID on id, so NAME descending renders as gender_option_name
 * DESC.
 */
fun SortField.toOrderBy(ascending: Boolean): Pair<String, Boolean> = when (this) {
        SortField.ID -> "id" to ascending
        SortField.NAME -> "gender_option_name" to ascending
    }
