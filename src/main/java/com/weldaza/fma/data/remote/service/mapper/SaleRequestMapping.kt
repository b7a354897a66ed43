package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.SaleLineRequest
import com.weldaza.fma.data.remote.service.api.request.PurchaseHistoryParams

fun SaleLineRequest.toRemote(): PurchaseHistoryParams {
    return PurchaseHistoryParams(
        clientId = clientId,
        productId = productId,
        quantity = quantity,
        programId = programId,
        siteId = siteId
    )
}
