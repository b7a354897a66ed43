/*
 * Holds the start and end dates of a range to query.
 */
package com.weldaza.fma.core.data.remote.service.params

import java.util.Date

data class GetPurchaseHistoryRequest(
    val startDate: Date,
    val endDate: Date
)
