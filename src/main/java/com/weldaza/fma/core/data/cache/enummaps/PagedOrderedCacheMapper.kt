/*
 * Builds a paged sale-line query, using maxItems as the page size and mapping each sort field to a
 * column pair.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.query.PagedCache
import com.weldaza.fma.f.c.params.SaleLineRequest

fun SaleLineRequest.toCache() = PagedCache(
    currentPage = page,
    pageSize = maxItems,
    sorting = orderByFields.map {
        it.first.toOrderBy(ascending = it.second)
    }
)
