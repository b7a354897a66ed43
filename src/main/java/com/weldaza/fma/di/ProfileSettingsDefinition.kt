/*
 * Koin definition that builds ProfileQuery from three scope lookups: getVisitsRequestBuilder,
 * visitsRepository and getLocationMboSettings, each matched by parameter type; lookup parameters
 * are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileQuery
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileSettingsDefinition : (Scope, DefinitionParameters) -> ProfileQuery {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileQuery =
        ProfileQuery(
            getVisitsRequestBuilder = scope.get(),
            visitsRepository = scope.get(),
            getLocationMboSettings = scope.get()
        )
}
