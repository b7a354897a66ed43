/*
 * Builds WalletViewModel, used here under the alias ProfileRemote, from the payment-method items
 * interactor and the SessionValidator, both resolved out of the Koin scope.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.WalletViewModel as ProfileRemote
import com.weldaza.fma.feature.profile.interactor.GetProfilePaymentMethodItems as ProfilePaymentMethodItemsInteractor
import com.weldaza.fma.feature.profile.interactor.SessionValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileRemoteFactory : (Scope, DefinitionParameters) -> ProfileRemote {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileRemote {
        // This requests the same interactor type that ProfileDependenciesFactory produces.
        val paymentMethodMapper = scope.get<ProfilePaymentMethodItemsInteractor>()
        val sessionValidator = scope.get<SessionValidator>()
        return ProfileRemote(paymentMethodMapper, sessionValidator)
    }
}
