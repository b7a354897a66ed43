/*
 * Holds one site's gender-option query filters and its sort order as field-and-flag pairs.
 */
package com.weldaza.fma.f.c.params

import com.weldaza.fma.domain.SortField

data class FindGenderOptionsParam(
    val siteId: Int,
    val isIncludeInactive: Boolean,
    val isIncludeSystem: Boolean,
    val sortOrder: List<Pair<SortField, Boolean>>,
)
