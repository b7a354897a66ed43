package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.core.domain.SaleItemEntity
import com.weldaza.fma.domain.SaleSortField
import com.weldaza.fma.f.c.params.SaleLineRequest
import com.weldaza.fma.core.domain.service.PurchaseHistoryRepository
import com.weldaza.fma.core.domain.service.source.DataSource
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow

class GetPurchaseHistory(
    private val getUserId: GetUserId,
    private val purchaseHistoryRepository: PurchaseHistoryRepository
) : FlowInteractor<Boolean, List<SaleItemEntity>> {

    companion object {
        const val PAGE_SIZE = 10
    }
    // Call to return list with force refresh flag included
    override fun invoke(param: Boolean?): Flow<List<SaleItemEntity>> {
        val timespan = Date().time - TimeUnit.DAYS.toMillis(90)
        val sortField = listOf(SaleSortField.SALE_DATE to false)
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
                dataSource = if (isForce) DataSource.REMOTE else null
            )
            emit(records)
        }.flattenConcat()
    }


}
