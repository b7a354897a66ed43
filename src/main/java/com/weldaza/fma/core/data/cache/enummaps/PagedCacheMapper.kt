/*
 * Builds a paged, ordered pass query and maps each pass field to its cache column name.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.query.PagedOrderedCache
import com.weldaza.fma.domain.PassField
import com.weldaza.fma.f.c.params.FindPassesParam

fun FindPassesParam.toCache() = PagedOrderedCache(
    isActive = this.isActive,
    currentPage = page,
    pageSize = this.pageSize,
    sorting = this.sortOrder.map { sorting -> sorting.first.toOrderBy(sorting.second) }
)

/**
 * This when has no else branch, so adding a PassField value will not compile until its column is
 * mapped here; STATUS sorts by is_active.
 */
fun PassField.toOrderBy(
    ascending: Boolean
): Pair<String, Boolean> = when (this) {
    PassField.ID -> "id" to ascending
    PassField.EXPIRATION_DATE -> "expiration_date" to ascending
    PassField.PAYMENT_DATE -> "payment_date" to ascending
    PassField.STATUS -> "is_active" to ascending
}
