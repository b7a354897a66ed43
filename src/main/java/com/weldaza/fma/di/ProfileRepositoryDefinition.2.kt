/*
 * Koin definition that builds ClearLocationDataInteractor, passing named wapLocationDao,
 * paymentMethodDao and userSiteDao arguments, each resolved from the scope by its parameter type;
 * the DefinitionParameters go unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.domain.interactor.ClearLocationData as ClearLocationDataInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileRepositoryDefinition : (Scope, DefinitionParameters) -> ClearLocationDataInteractor {
    // The remaining constructor parameter keeps its default value.
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ClearLocationDataInteractor =
        ClearLocationDataInteractor(
            wapLocationDao = scope.get(),
            paymentMethodDao = scope.get(),
            userSiteDao = scope.get()
        )
}
