/*
 * Builds the profile's payment-method rows as a flow, rebuilt whenever the payment-method or
 * purchase-history source emits. The studio name and the card-payment setting are read once per
 * invoke call, not on each emission. Each list keeps one order: payment methods (accounts with a
 * zero balance are dropped), then an empty-state row or an add-card action, then purchase-history
 * rows.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.PaymentMethod2
import com.weldaza.fma.domain.mapping.addStudioName
import com.weldaza.fma.domain.mapping.toProfilePaymentMethodItemState
import com.weldaza.fma.feature.profile.params.GetProfilePaymentMethodItemsRequestParam
import com.weldaza.fma.feature.profile.presentation.ProfilePaymentMethodItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetProfilePaymentMethodItems(
    private val getGymInfo: GymInfoProvider,
    private val getGymSettings: GymSettingsProvider,
    private val getPaymentMethods: PaymentMethodsProvider,
    private val getPurchaseHistory: GetPurchaseHistory
) : FlowInteractor<GetProfilePaymentMethodItemsRequestParam, List<ProfilePaymentMethodItemState>> {

    override fun invoke(
        param: GetProfilePaymentMethodItemsRequestParam?
    ): Flow<List<ProfilePaymentMethodItemState>> {
        // A null param fails here, before any provider is called.
        if (param == null) throw IllegalArgumentException()
        val studioName = getGymInfo.invoke().contact.title
        // A null setting counts as false, so the add-card action is still offered.
        val disableCCPayments = getGymSettings.invoke().disableCCPayments == true
        // combine emits nothing until both flows have emitted at least once, then re-pairs the
        // latest values.
        return combine(
            getPaymentMethods.invoke(param.forceRefresh),
            getPurchaseHistory.invoke(param.forceRefresh)
        ) { paymentMethods, purchaseHistory ->
            buildList {
                // Accounts with a zero balance are left out
                paymentMethods
                    .filter { it is PaymentMethod2.Account && it.balance.signum() != 0 || it !is PaymentMethod2.Account }
                    .forEach { method ->
                        val presentationState = method.addStudioName(studioName).toProfilePaymentMethodItemState()
                        add(presentationState)
                    }
                // Only payment rows exist at this point, so history never hides the empty state.
                // For example, if the only methods are two accounts with zero balance, the list
                // becomes EmptyState followed by the history rows, with no add-card action.
                if (isEmpty()) {
                    add(ProfilePaymentMethodItemState.EmptyState)
                } else if (!disableCCPayments) {
                    add(ProfilePaymentMethodItemState.Action.AddCard)
                }
                addAll(purchaseHistory.map { it.toProfilePaymentMethodItemState() })
            }
        }
    }
}
