/*
 * Koin definition that builds GetVisitsRequestBuilder from getUserId, getUserSiteIds and
 * getWapGlobalSettings, each resolved from the scope by its parameter type; lookup parameters go
 * unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetVisitsRequestBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileViewModelDefinition : (Scope, DefinitionParameters) -> GetVisitsRequestBuilder {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetVisitsRequestBuilder =
        GetVisitsRequestBuilder(
            getUserId = scope.get(),
            getUserSiteIds = scope.get(),
            getWapGlobalSettings = scope.get()
        )
}
