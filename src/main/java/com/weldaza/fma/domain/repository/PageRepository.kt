package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.PaymentMethod
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import kotlinx.coroutines.flow.Flow

interface PageRepository {
    fun observePages(params: FindPaymentMethodsParam, source: Source): Flow<List<PaymentMethod>>
    suspend fun hasPage(key: String, page: Int): Boolean
}
