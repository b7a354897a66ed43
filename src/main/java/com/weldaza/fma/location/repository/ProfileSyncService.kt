/*
 * Loads purchase history from the remote service each time the flow is collected. It replaces the
 * cache with the result, then emits the same records.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.PurchaseHistoryDao
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.core.data.remote.PurchaseHistoryService
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.data.remote.service.mapper.toRemote
import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.domain.repository.ItemRepository
import com.weldaza.fma.f.c.params.SaleLineRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The member's purchase history: the sales of the request's dates, newest first; the purchase history cache holds the
 * last ones read.
 */
class ProfileSyncService(
    private val remotePurchaseHistoryService: PurchaseHistoryService,
    private val cachedPurchaseHistoryService: PurchaseHistoryDao
) : ItemRepository {

    override fun observeItems(query: SaleLineRequest, dataSource: Source?): Flow<List<DateRecord>> = flow {
        // For example, with maxItems 2 and sales dated 3, 1 and 5, sorting gives 5, 3, 1 and take
        // keeps 5 and 3. A negative maxItems makes take throw.
        val records = remotePurchaseHistoryService.fetchSaleItems(query.toRemote())
            .map { it.toDomain() }
            .sortedByDescending { it.date }
            .take(query.maxItems)
        // The purge comes before the upsert, so the cache holds only this request's records. A
        // failed fetch throws before either step, which leaves the old cache in place.
        cachedPurchaseHistoryService.purge()
        cachedPurchaseHistoryService.upsert(records.map { it.toCache() })
        emit(records)
    }
}
