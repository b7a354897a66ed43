/*
 * Koin definition that builds a SessionValidator, resolving its credentialsManager and repository
 * arguments from the scope by each parameter's type; parameters passed at lookup are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.SessionValidator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ProfileControllerDefinition : (Scope, DefinitionParameters) -> SessionValidator {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SessionValidator =
        SessionValidator(
            credentialsManager = scope.get(),
            repository = scope.get()
        )
}
