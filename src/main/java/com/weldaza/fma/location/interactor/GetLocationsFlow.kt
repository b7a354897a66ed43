/*
 * Returns the repository's global-settings flow for the owner id the provider supplies.
 */
package com.weldaza.fma.location.interactor

import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.domain.config.OwnerIdProvider
import com.weldaza.fma.domain.repository.LocationRepository
import kotlinx.coroutines.flow.Flow

/**
 * Provides a flow for the location request through [LocationRepository]
 */
class GetLocationsFlow(
    private val locationRepository: LocationRepository,
    private val getAppIdentifier: OwnerIdProvider
) : Interactor<Unit, Flow<GlobalSettingsEntity>> {
    /**
     * The owner id is fetched from the provider on each invoke call, before any collection; the
     * Unit input is ignored.
     */
    override fun invoke(input: Unit?): Flow<GlobalSettingsEntity> =
        locationRepository.getGlobalSettings(ownerId = getAppIdentifier())
}
