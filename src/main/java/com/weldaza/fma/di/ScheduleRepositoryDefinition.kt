/*
 * Assembles a LoggedInChecker from three scope lookups.
 */
package com.weldaza.fma.di

import com.weldaza.fma.location.repository.LoggedInChecker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScheduleRepositoryDefinition : (Scope, DefinitionParameters) -> LoggedInChecker {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): LoggedInChecker {
        return LoggedInChecker(
            tokenStorage = scope.get(qualifier = PASSWORD_TOKEN_STORAGE),
            authService = scope.get(),
            responseProvider = scope.get()
        )
    }
}
