/*
 * Builds one visits request as a cold flow. Each time the flow is collected, it takes the
 * direction from the param. For PREVIOUS only, it waits for the first settings value to choose the
 * visit filter. It then reads the user id and site ids and emits a single request, with any date
 * taken at that moment.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.data.remote.service.params.UserVisitsRequest
import com.weldaza.fma.core.data.remote.service.params.VisitFilter
import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.location.interactor.GetLocationsFlow as GetWapGlobalSettings
import com.weldaza.fma.feature.profile.model.VisitFilter as VisitDirection
import com.weldaza.fma.feature.profile.params.GetVisitsParam
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Uses [GetUserId], [GetUserSiteIds] and [GetWapGlobalSettings] to build a
 * [UserVisitsRequest] for the given [GetVisitsParam].
 */
class GetVisitsRequestBuilder(
    private val getUserId: GetUserId,
    private val getUserSiteIds: GetUserSiteIdsInteractor,
    private val getWapGlobalSettings: GetWapGlobalSettings,
) : Interactor<GetVisitsParam, Flow<UserVisitsRequest>> {

    /**
     * Nothing runs until the flow is collected. A null param gives the NONE filter, both dates
     * null, page 1, page size 7 and every include flag null.
     */
    override operator fun invoke(param: GetVisitsParam?): Flow<UserVisitsRequest> = flow {
        var visitFilter: VisitFilter = VisitFilter.NONE

        /*
        For previous visits, the WAP global settings decide whether only
        signed-in visits are requested.
        */
        if ((param?.direction) == VisitDirection.PREVIOUS &&
            getWapGlobalSettings().first().showSignedInVisitsOnly
        ) {
            // Reached only for PREVIOUS. The && short-circuits, so the settings flow is never
            // collected for other directions.
            visitFilter = VisitFilter.IS_SIGNED_IN
        }

        // The user id and site ids are read inside the flow, so every collection fetches them
        // again.
        emit(
            UserVisitsRequest(
                userId = getUserId.invoke(),
                includeWaitlist = param?.includeWaitlist,
                includeEnrollments = param?.includeEnrollments,
                includeAppointments = param?.includeAppointments,
                includeClasses = param?.includeClasses,
                siteIds = getUserSiteIds.invoke(),
                previousVisits = if (param?.direction == VisitDirection.PREVIOUS) {
                    // At most one of previousVisits and upcomingVisits gets the current Date. With
                    // a null or other direction, both stay null.
                    Date()
                } else {
                    null
                },
                upcomingVisits = if (param?.direction == VisitDirection.UPCOMING) {
                    Date()
                } else {
                    null
                },
                pageNumber = param?.page ?: 1,
                pageSize = param?.pageSize ?: 7,
                returnActualClassDescriptions = param?.direction == VisitDirection.UPCOMING,
                visitFilter = visitFilter,
            ),
        )
    }

    companion object
}
