/*
 * Carries a site id plus the ordering to apply when querying the cache.
 */
package com.weldaza.fma.core.data.cache.query

import com.weldaza.fma.core.data.cache.OrderBy

data class CachePaymentQuery(val siteId: Int, val sortOrder: List<OrderBy>)
