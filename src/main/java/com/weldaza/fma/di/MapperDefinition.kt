/*
 * Constructs a new EndpointProvider on each invocation; it needs nothing from the scope and
 * ignores definition parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.EndpointProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MapperDefinition : (Scope, DefinitionParameters) -> EndpointProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        EndpointProvider()
}
