/*
 * Constructs a new VersionNameProvider whenever Koin invokes this definition; nothing comes from
 * the scope and parameters are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.config.VersionNameProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmptyStoreDefinition : (Scope, DefinitionParameters) -> VersionNameProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        VersionNameProvider()
}
