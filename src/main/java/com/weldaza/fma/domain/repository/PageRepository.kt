/*
 * Streams payment method lists for the given params and checks whether a page exists.
 */
package com.weldaza.fma.domain.repository

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import kotlinx.coroutines.flow.Flow

interface PageRepository {
    fun observePages(params: FindPaymentMethodsParam, forceRefreshSource: Source?): Flow<List<PaymentMethod2>>
    /**
     * This is a suspend function, so it must be called from a coroutine.
     */
    suspend fun hasPage(key: String, page: Int): Boolean
}
