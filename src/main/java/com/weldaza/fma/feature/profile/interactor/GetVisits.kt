/*
 * Loads one page of the member's visits. The param is turned into a request by the injected
 * builder, and each request is fetched from the network through the visits repository. Only the
 * page's results list is passed on, so paging data such as the total count is dropped here.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.repository.UserVisitsRepository
import com.weldaza.fma.feature.profile.params.GetVisitsParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map

/**
 * Both aliases name this same class; whether visits are upcoming or previous depends only on the
 * param passed in.
 */
typealias GetUpcomingVisits = GetVisits
typealias GetPreviousVisits = GetVisits

class GetVisits(
    private val getVisitsRequest: GetVisitsRequestBuilder,
    private val userVisitsRepository: UserVisitsRepository
) : FlowInteractor<GetVisitsParam, List<Appointment2>> {
    /**
     * A null param is handed to the request builder unchanged, and flatMapConcat finishes each
     * fetch before it starts the next one.
     */
    override fun invoke(param: GetVisitsParam?): Flow<List<Appointment2>> =
        getVisitsRequest(param).flatMapConcat { userVisitsRepository.getUserVisits(it, Source.NetworkSource) }.map { it.results }
}
