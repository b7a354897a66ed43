/*
 * Koin definition that builds GetVisitsCount from getVisitsRequestBuilder and visitsRepository,
 * both resolved from the scope by parameter type; lookup parameters are not read.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetVisitsCount
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileDataDefinition : (Scope, DefinitionParameters) -> GetVisitsCount {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetVisitsCount =
        GetVisitsCount(
            getVisitsRequestBuilder = scope.get(),
            visitsRepository = scope.get()
        )
}
