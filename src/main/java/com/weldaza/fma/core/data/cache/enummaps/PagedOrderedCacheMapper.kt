package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.query.PagedCache
import com.weldaza.fma.f.c.params.SaleLineRequest

fun SaleLineRequest.toCache() = PagedCache(
    currentPage = page,
    pageSize = pageSize,
    sorting = sortOrder.map {
        it.first.toOrderBy(ascending = it.second)
    }
)
