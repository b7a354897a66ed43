/*
 * Wraps location settings from the preference store in a single-value flow.
 */
package com.weldaza.fma.location.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.LocationMBOSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Provides location settings from the store as a [LocationMBOSettings] Flow.
 */
class GetLocationMboSettings(
    private val credentialsManager: PreferenceStore
) : FlowInteractor<Unit, LocationMBOSettings> {

    /**
     * Settings are read eagerly when invoke runs, not on collection, so every collector sees that
     * snapshot; input is ignored.
     */
    override fun invoke(input: Unit?): Flow<LocationMBOSettings> =
        flowOf(credentialsManager.getLocationSettings())
}
