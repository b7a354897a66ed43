/*
 * Constructs a fresh VersionTagProvider on every invocation, with no injected dependencies and
 * unused definition parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.config.VersionTagProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmptyMapperDefinition : (Scope, DefinitionParameters) -> VersionTagProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        VersionTagProvider()
}
