/*
 * Observes payment-method pages for the site in the stored gym info, sorted by card type then
 * studio name.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.CardSortField
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.repository.PageRepository
import kotlinx.coroutines.flow.Flow

class PaymentMethodsProvider(
    private val getGymInfo: GymInfoProvider,
    private val paymentMethodRepository: PageRepository,
) : FlowInteractor<Boolean, List<PaymentMethod2>> {

    override operator fun invoke(isForceRefresh: Boolean?): Flow<List<PaymentMethod2>> {
        // The site id is read at invoke time, not on collection, so a gym change needs a new call.
        val siteId = getGymInfo().siteId
        val paymentMethodsParams = FindPaymentMethodsParam(
            siteId = siteId,
            sortOrder = listOf(
                CardSortField.TYPE to true,
                CardSortField.STUDIO_NAME to false,
            )
        )
        return paymentMethodRepository.observePages(
            paymentMethodsParams,
            forceRefreshSource = if (isForceRefresh == true) Source.NetworkSource else null
        )
    }
}
