/*
 * Builds a cold flow of gender options for the currently selected location. It reads that location
 * once to get a site id, combines it with the caller's flags into a repository query, and re-emits
 * every list the repository observes. Nothing is read until the returned flow is collected.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.GenderOption
import com.weldaza.fma.f.c.params.FindGenderOptionsParam
import com.weldaza.fma.f.c.params.GetGenderOptionsParam
import com.weldaza.fma.domain.repository.EntityListRepository
import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.location.interactor.GetSelectedLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class GenderOptionsFlow(
    private val getSelectedLocation: GetSelectedLocation,
    private val genderOptionsRepository: EntityListRepository,
) : FlowInteractor<GetGenderOptionsParam, List<GenderOption>> {

    override operator fun invoke(param: GetGenderOptionsParam?): Flow<List<GenderOption>> {
        // A null parameter fails at once, before any flow is created, rather than later during
        // collection.
        if (param == null) throw IllegalArgumentException()
        return flow {
            // Only the first emitted location is used, so later location changes don't restart
            // this query.
            val siteId = getSelectedLocation().first().siteId.toInt()
            val genderOptionsParam = FindGenderOptionsParam(
                siteId = siteId,
                isIncludeInactive = param.isIncludeInactive,
                isIncludeSystem = param.isIncludeSystem,
                sortOrder = emptyList(),
            )
            genderOptionsRepository
                .observeList(
                    genderOptionsParam,
                    forceRefreshSource = if (param.isForceRefresh) Source.NetworkSource else null
                )
                .collect {
                    emit(it)
                }
        }
    }
}
