/*
 * Emits, once, the Boolean that validateToken returns for the param's appointment id and site id.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.data.remote.service.TokenValidator
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.profile.params.CancelAppointmentParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelAppointmentInteractor(
    private val appointmentService: TokenValidator
) : FlowInteractor<CancelAppointmentParam, Boolean> {

    override fun invoke(param: CancelAppointmentParam?): Flow<Boolean> {
        // A null param throws at invoke time; validateToken runs only when the returned Flow is
        // collected.
        if (param == null) throw IllegalArgumentException()
        return flow {
            emit(appointmentService.validateToken(param.appointmentId, param.siteId))
        }
    }
}
