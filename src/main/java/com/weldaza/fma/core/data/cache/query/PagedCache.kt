/*
 * Describes one page of a sorted cache query: its page number, page size and ordering.
 */
package com.weldaza.fma.core.data.cache.query

import com.weldaza.fma.core.data.cache.OrderBy

data class PagedCache(val currentPage: Int, val pageSize: Int, val sorting: List<OrderBy>)
