/*
 * Pairs a site id with the ordering for a sorted cache query.
 */
package com.weldaza.fma.core.data.cache.query

import com.weldaza.fma.core.data.cache.OrderBy

data class SortedCache(val siteId: Int, val sorting: List<OrderBy>)
