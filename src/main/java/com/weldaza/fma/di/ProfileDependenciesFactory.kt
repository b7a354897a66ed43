/*
 * Assembles the payment-method items interactor from four collaborators resolved out of the Koin
 * scope: gym info, gym settings, payment methods and purchase history.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetPurchaseHistory
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import com.weldaza.fma.feature.profile.interactor.GymSettingsProvider
import com.weldaza.fma.feature.profile.interactor.PaymentMethodsProvider
import com.weldaza.fma.feature.profile.interactor.GetProfilePaymentMethodItems as ProfilePaymentMethodItemsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileDependenciesFactory : (Scope, DefinitionParameters) -> ProfilePaymentMethodItemsInteractor {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfilePaymentMethodItemsInteractor {
        // Each lookup runs when this factory is invoked, so every one of these four types must
        // already be declared in a module visible to this scope.
        val gymInfoProvider = scope.get<GymInfoProvider>()
        val settingsProvider = scope.get<GymSettingsProvider>()
        val paymentMethodsProvider = scope.get<PaymentMethodsProvider>()
        val getPurchaseHistory = scope.get<GetPurchaseHistory>()
        // The arguments are positional and follow the constructor's parameter order.
        return ProfilePaymentMethodItemsInteractor(
            gymInfoProvider,
            settingsProvider,
            paymentMethodsProvider,
            getPurchaseHistory
        )
    }
}
