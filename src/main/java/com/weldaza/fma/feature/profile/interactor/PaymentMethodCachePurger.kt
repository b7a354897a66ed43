/*
 * Clears the cached payment methods in the background, by default on the IO dispatcher, and
 * returns to the caller without waiting.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.domain.Interactor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

class PaymentMethodCachePurger(
    private val cachedPaymentMethodService: PaymentMethodDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : Interactor<Unit, Unit> {

    override fun invoke(param: Unit?) {
        // Each call makes a new scope that nothing cancels, so the clear outlives the caller.
        CoroutineScope(dispatcher + SupervisorJob()).launch {
            cachedPaymentMethodService.clear()
        }
    }
}
