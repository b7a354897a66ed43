package com.weldaza.fma.data.remote.service

import com.weldaza.fma.data.remote.service.api.request.PurchaseHistoryParams
import com.weldaza.fma.model.SaleItem

interface SaleItemSource {
    suspend fun fetchSaleItems(param: PurchaseHistoryParams): List<SaleItem>
}
