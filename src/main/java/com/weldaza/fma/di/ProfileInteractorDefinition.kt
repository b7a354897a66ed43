/*
 * Koin definition that builds PaymentMethodsProvider, resolving getGymInfo and
 * paymentMethodRepository from the scope by parameter type; lookup parameters are not used.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.PaymentMethodsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileInteractorDefinition : (Scope, DefinitionParameters) -> PaymentMethodsProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentMethodsProvider =
        PaymentMethodsProvider(
            getGymInfo = scope.get(),
            paymentMethodRepository = scope.get()
        )
}
