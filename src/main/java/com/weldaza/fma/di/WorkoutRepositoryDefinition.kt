/*
 * Builds MbDataRepository from three positional constructor arguments.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.MbDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorkoutRepositoryDefinition : (Scope, DefinitionParameters) -> MbDataRepository {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): MbDataRepository {
        // Each scope.get() infers its type from the parameter in that position, so reordering the
        // constructor changes what is looked up.
        return MbDataRepository(
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }
}
