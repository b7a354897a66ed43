package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileSession
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileStateDefinition : (Scope, DefinitionParameters) -> ProfileSession {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileSession =
        ProfileSession(
            getVisitsRequestBuilder = scope.get(),
            visitsRepository = scope.get()
        )
}
