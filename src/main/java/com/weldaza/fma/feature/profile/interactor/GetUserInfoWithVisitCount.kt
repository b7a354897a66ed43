/*
 * Merges user information with the visit-count state into one state, so a visit-count failure
 * hides the count instead of failing the whole result.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.profile.model.UserInfoWithVisitCountState
import com.weldaza.fma.feature.profile.model.VisitsCountState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

class GetUserInfoWithVisitCount(
    val getUserInformation: GetUserInformation,
    val getVisitsCountState: GetVisitsCountState
) : FlowInteractor<Unit, UserInfoWithVisitCountState> {

    override fun invoke(param: Unit?): Flow<UserInfoWithVisitCountState> {
        // catch sits before combine, so it covers only the visit-count flow; combine emits once
        // both sides have emitted, then again on each new value from either.
        return getVisitsCountState().catch {
            emit(VisitsCountState.Hidden)
        }.combine(getUserInformation()) { visitCount, info ->
            UserInfoWithVisitCountState(info, visitCount)
        }
    }
}
