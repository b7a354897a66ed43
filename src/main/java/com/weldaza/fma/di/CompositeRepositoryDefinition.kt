/*
 * Creates GetLocationsFlow by pulling a LocationRepository and an OwnerIdProvider from the same
 * Koin scope and passing both by name.
 */
package com.weldaza.fma.di

import com.weldaza.fma.domain.config.OwnerIdProvider
import com.weldaza.fma.domain.repository.LocationRepository
import com.weldaza.fma.location.interactor.GetLocationsFlow
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CompositeRepositoryDefinition : (Scope, DefinitionParameters) -> GetLocationsFlow {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GetLocationsFlow {
        // Each lookup fails during resolution if its type has no binding in the loaded modules.
        val locationRepository = scope.get<LocationRepository>()
        val ownerIdProvider = scope.get<OwnerIdProvider>()
        return GetLocationsFlow(
            locationRepository = locationRepository,
            ownerIdProvider = ownerIdProvider
        )
    }
}
