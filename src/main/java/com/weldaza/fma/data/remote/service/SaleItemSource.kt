/*
 * Declares a suspending fetch of sale items for purchase-history parameters, returning a non-null
 * list.
 */
package com.weldaza.fma.data.remote.service

import com.weldaza.fma.core.data.remote.service.params.GetPurchaseHistoryRequest as PurchaseHistoryParams
import com.weldaza.fma.model.SaleItem

interface SaleItemSource {
    suspend fun fetchSaleItems(param: PurchaseHistoryParams): List<SaleItem>
}
