/*
 * Emits the studio stored in preferences, if there is one.
 */
package com.weldaza.fma.location.interactor

import android.content.Context
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.repository.LocationRepository
import com.weldaza.fma.model.GymInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Provides the studio the member chose, as stored in [PreferenceStore].
 */
class GetSelectedLocation(
    private val context: Context,
    private val locationRepository: LocationRepository
) : FlowInteractor<Unit, GymInfo> {

    override fun invoke(param: Unit?): Flow<GymInfo> = flow {
        // When no studio is stored, the flow completes without emitting, so collectors must handle
        // zero values.
        PreferenceStore.getInstance(context).getGymInfo()?.let { emit(it) }
    }
}
