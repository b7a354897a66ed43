/*
 * Builds the cached payment-method query for a site, turning each requested sort field and
 * direction into a column ordering pair.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.query.CachePaymentQuery
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam

fun FindPaymentMethodsParam.toCache() = CachePaymentQuery(
    siteId = this.siteId,
    sortOrder = this.sortOrder.map {
        it.first.toOrderBy(ascending = it.second)
    }
)
