/*
 * Builds a new VersionCodeProvider on each invocation; it resolves nothing from the scope and
 * ignores parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.config.VersionCodeProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmptyCacheDefinition : (Scope, DefinitionParameters) -> VersionCodeProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        VersionCodeProvider()
}
