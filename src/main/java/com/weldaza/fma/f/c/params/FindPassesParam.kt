package com.weldaza.fma.f.c.params

import com.weldaza.fma.core.domain.PassesSortOrderEntity

class FindPassesParam(
    val userId: Long,
    val subscriberIds: IntArray,
    val page: Int,
    val active: Boolean,
    val pageSize: Int,
    val sortOrder: List<Pair<PassesSortOrderEntity, Boolean>>
) {
    companion object
}
