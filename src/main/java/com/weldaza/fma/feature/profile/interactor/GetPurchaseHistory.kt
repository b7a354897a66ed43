/*
 * Builds a flow of one user's purchase records from the last 90 days. It delegates to the
 * repository's observeItems with a first-page query of PAGE_SIZE items ordered by sale date.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.DateRecord
import com.weldaza.fma.domain.SaleSortField
import com.weldaza.fma.f.c.params.SaleLineRequest
import com.weldaza.fma.domain.repository.ItemRepository
import com.weldaza.fma.core.domain.service.Source
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow

class GetPurchaseHistory(
    private val getUserId: GetUserId,
    private val purchaseHistoryRepository: ItemRepository
) : FlowInteractor<Boolean, List<DateRecord>> {

    companion object {
        const val PAGE_SIZE = 10
    }
    // Call to return list with force refresh flag included
    override fun invoke(param: Boolean?): Flow<List<DateRecord>> {
        // The window start is fixed when invoke runs (now minus 90 days in milliseconds), while
        // endDate and the user id are read only when the flow is collected.
        val timespan = Date().time - TimeUnit.DAYS.toMillis(90)
        val sortField = listOf(SaleSortField.SALE_DATE to false)
        // Only an explicit true forces the network source; null and false both pass null.
        val isForce = param == true
        return flow {
            val records = purchaseHistoryRepository.observeItems(
                query = SaleLineRequest(
                    userId = getUserId.invoke(),
                    startDate = Date(timespan),
                    endDate = Date(),
                    page = 1,
                    maxItems = PAGE_SIZE,
                    orderByFields = sortField
                ),
                dataSource = if (isForce) Source.NetworkSource else null
            )
            // This emits the repository's flow itself, and flattenConcat unwraps it so collectors
            // receive its lists directly.
            emit(records)
        }.flattenConcat()
    }


}
