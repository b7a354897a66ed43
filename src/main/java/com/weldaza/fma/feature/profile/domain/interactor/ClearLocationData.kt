package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.PaymentMethodDao
import com.weldaza.fma.core.data.cache.UserSiteDao
import com.weldaza.fma.core.data.cache.WapLocationDao
import com.weldaza.fma.domain.Interactor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Clears cached location data (WapLocation, PaymentMethod, UserSite).
 */
class ClearLocationData(
    private val wapLocationDao: WapLocationDao,
    private val paymentMethodDao: PaymentMethodDao,
    private val userSiteDao: UserSiteDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : Interactor<Unit, Unit> {
    override operator fun invoke(param: Unit?) {
        // Interactor contract is sync, but cache clearing is suspend.
        // Run in its own scope on the dispatcher.
        CoroutineScope(dispatcher + SupervisorJob()).launch {
            wapLocationDao.clear()
            paymentMethodDao.clear()
            userSiteDao.clear()
        }
    }
}
