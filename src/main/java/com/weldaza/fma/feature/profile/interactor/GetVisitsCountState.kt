/*
 * Turns each global-settings emission into a visits-count state: Hidden when the count setting is
 * off or the count is zero or less, otherwise Available with that count.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.data.remote.service.params.UserVisitsRequest
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.location.interactor.GetLocationsFlow as GetWapGlobalSettings
import com.weldaza.fma.feature.profile.model.VisitsCountState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class GetVisitsCountState(
    private val getWapGlobalSettings: GetWapGlobalSettings,
    private val getVisitsCount: GetVisitsCount
): FlowInteractor<UserVisitsRequest, VisitsCountState> {
    override fun invoke(param: UserVisitsRequest?): Flow<VisitsCountState> = flow {
        // Every later settings emission re-reads the count and emits again; return@collect only
        // ends handling of the current emission.
        getWapGlobalSettings().collect { globalSettings ->
            val hidden = !globalSettings.showVisitClassCount
            if (hidden) {
                emit(VisitsCountState.Hidden)
                return@collect
            }

            // Takes just the first count, so later count changes show only on a new settings
            // emission.
            val count = getVisitsCount().first()
            if (count <= 0) {
                emit(VisitsCountState.Hidden)
                return@collect
            }
            emit(VisitsCountState.Available(count))
        }
    }
}
