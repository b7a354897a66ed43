/*
 * Koin definition that builds GetUserSiteIdsInteractor, resolving getGymIds and getUserSites from
 * the scope by each parameter's type; the passed parameters are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetUserSiteIdsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileTabDefinition : (Scope, DefinitionParameters) -> GetUserSiteIdsInteractor {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserSiteIdsInteractor =
        GetUserSiteIdsInteractor(
            getGymIds = scope.get(),
            getUserSites = scope.get()
        )
}
