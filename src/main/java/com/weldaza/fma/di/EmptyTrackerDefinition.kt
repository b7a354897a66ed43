/*
 * Builds a new OwnerIdProvider per invocation without dependencies; that type is what
 * CompositeRepositoryDefinition looks up for GetLocationsFlow.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.config.OwnerIdProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmptyTrackerDefinition : (Scope, DefinitionParameters) -> OwnerIdProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        OwnerIdProvider()
}
