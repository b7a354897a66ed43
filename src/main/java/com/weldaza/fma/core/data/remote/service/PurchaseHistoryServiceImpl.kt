/*
 * Wraps the Volley PurchaseHistoryRequest in a suspend function that returns the sale items
 * between the dates carried by a GetPurchaseHistoryRequest. The call suspends until one listener
 * fires, then returns the response's saleItems or throws the request's error.
 */
package com.weldaza.fma.core.data.remote.service

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.PurchaseHistoryService
import com.weldaza.fma.core.data.remote.service.params.GetPurchaseHistoryRequest
import com.weldaza.fma.model.GetPurchasesResponse
import com.weldaza.fma.model.SaleItem
import com.weldaza.fma.network.api.requests.PurchaseHistoryRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Remote service for purchase history operations.
 */
class PurchaseHistoryServiceImpl : PurchaseHistoryService {

    /**
     * The constructor takes the error listener before the success listener; both dates pass
     * through unchanged.
     */
    override suspend fun fetchSaleItems(params: GetPurchaseHistoryRequest): List<SaleItem> {
        return suspendCancellableCoroutine { continuation ->
            PurchaseHistoryRequest(
                params.startDate,
                params.endDate,
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                },
                Response.Listener<GetPurchasesResponse> { response ->
                    continuation.resume(response.saleItems)
                }
            ).execute()
        }
    }
}
