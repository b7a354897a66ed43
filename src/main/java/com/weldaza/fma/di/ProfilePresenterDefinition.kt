/*
 * Koin definition that builds GetUserSitesInteractor with its userSitesRepository resolved from
 * the scope by parameter type; lookup parameters are not used.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetUserSitesInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfilePresenterDefinition : (Scope, DefinitionParameters) -> GetUserSitesInteractor {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserSitesInteractor =
        GetUserSitesInteractor(
            userSitesRepository = scope.get()
        )
}
