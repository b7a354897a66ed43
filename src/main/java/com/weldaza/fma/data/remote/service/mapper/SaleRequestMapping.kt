/*
 * Builds purchase-history parameters that hold only the start and end dates of the sale-line
 * request.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.SaleLineRequest
import com.weldaza.fma.core.data.remote.service.params.GetPurchaseHistoryRequest as PurchaseHistoryParams

fun SaleLineRequest.toRemote(): PurchaseHistoryParams {
    return PurchaseHistoryParams(
        startDate = startDate,
        endDate = endDate
    )
}
