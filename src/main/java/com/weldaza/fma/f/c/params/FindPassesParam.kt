/*
 * Carries user, subscriber ids, page, page size, active filter and sort pairs for a passes lookup.
 * As a plain class, it compares by reference.
 */
package com.weldaza.fma.f.c.params

import com.weldaza.fma.domain.PassField

class FindPassesParam(
    val userId: Long,
    val subscriberIds: IntArray,
    val page: Int,
    val isActive: Boolean,
    val pageSize: Int,
    val sortOrder: List<Pair<PassField, Boolean>>
) {
    companion object
}
