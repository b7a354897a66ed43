/*
 * Emits, once, inside a cold Flow, the Boolean that checkMembership returns for the param's visit
 * id and site id.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.data.remote.service.MembershipChecker
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.profile.params.CancelClassParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelClassInteractor(
    private val classService: MembershipChecker
) : FlowInteractor<CancelClassParam, Boolean> {

    override fun invoke(param: CancelClassParam?): Flow<Boolean> {
        // Null throws at invoke; checkMembership is called only when the Flow is collected, once
        // per collection.
        if (param == null) throw IllegalArgumentException()
        return flow {
            emit(classService.checkMembership(param.visitId, param.siteId))
        }
    }
}
