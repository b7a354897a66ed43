/*
 * Paged sale query for one user and date range; each ordering pair holds a sort field and a
 * Boolean flag.
 */
package com.weldaza.fma.f.c.params

import com.weldaza.fma.domain.SaleSortField
import java.util.Date

data class SaleLineRequest(
    val userId: Long,
    val startDate: Date,
    val endDate: Date,
    val page: Int,
    val maxItems: Int,
    val orderByFields: List<Pair<SaleSortField, Boolean>>
)
