/*
 * Koin definition that builds ProfileSession, resolving getVisitsRequest and userVisitsRepository
 * from the scope by parameter type; parameters passed at lookup go unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetPreviousVisits as ProfileSession
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileStateDefinition : (Scope, DefinitionParameters) -> ProfileSession {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileSession =
        ProfileSession(
            getVisitsRequest = scope.get(),
            userVisitsRepository = scope.get()
        )
}
