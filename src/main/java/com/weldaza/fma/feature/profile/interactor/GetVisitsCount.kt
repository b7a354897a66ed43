/*
 * Counts the member's previous visits without loading them. It asks the network for a page of size
 * one in the previous direction, then reads the total result count from the response instead of
 * the page itself.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.domain.service.Source
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.repository.UserVisitsRepository
import com.weldaza.fma.feature.profile.model.VisitFilter
import com.weldaza.fma.feature.profile.params.GetVisitsParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map

/** The number of the member's past visits: one page of one, read for its total. */
class GetVisitsCount(
    private val getVisitsRequestBuilder: GetVisitsRequestBuilder,
    private val visitsRepository: UserVisitsRepository
) : FlowInteractor<Unit, Int> {
    /**
     * The param is ignored. With pageSize 1 the response holds at most one appointment, so a
     * member with 37 past visits gets one appointment back and this emits 37.
     */
    override fun invoke(param: Unit?): Flow<Int> =
        getVisitsRequestBuilder(GetVisitsParam(pageSize = 1, direction = VisitFilter.PREVIOUS))
            .flatMapConcat { visitsRepository.getUserVisits(it, Source.NetworkSource) }
            .map { it.totalResultCount }
}
