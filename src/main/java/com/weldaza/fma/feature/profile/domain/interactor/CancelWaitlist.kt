/*
 * Exposes the class service's waitlist cancellation as a cold flow that emits its Boolean result
 * once per collection.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.remote.ClassService
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.profile.params.CancelWaitlistParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelWaitlist(
    private val classService: ClassService,
) : FlowInteractor<CancelWaitlistParam, Boolean> {
    override operator fun invoke(param: CancelWaitlistParam?): Flow<Boolean> {
        // A null param throws when invoke is called, before any flow is built, not on collection.
        val waitlistParam = param ?: throw IllegalArgumentException()
        return flow {
            emit(classService.cancelWaitlist(waitlistParam.waitlistId, waitlistParam.siteId))
        }
    }
}
