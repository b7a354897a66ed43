/*
 * Chooses one of three cancel interactors from the appointment's program type and waitlist state,
 * converts the Appointment2 with the matching mapping extension, and returns that interactor's
 * Boolean Flow unchanged.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.extensions.isWaitlisted
import com.weldaza.fma.domain.mapping.toCancelAppointmentParam
import com.weldaza.fma.domain.mapping.toCancelClassParam
import com.weldaza.fma.domain.mapping.toCancelWaitlistParam
import com.weldaza.fma.feature.profile.domain.interactor.CancelWaitlist as CancelWaitlistInteractor
import com.galrelor.domain.ProgramType
import kotlinx.coroutines.flow.Flow

/**
 * Domain-level router that determines which cancel interactor to use
 * based on the appointment type.
 */
class CancelBookingRouter(
    private val cancelClass: CancelClassInteractor,
    private val cancelWaitlist: CancelWaitlistInteractor,
    private val cancelAppointment: CancelAppointmentInteractor
) : FlowInteractor<Appointment2, Boolean> {

    override fun invoke(param: Appointment2?): Flow<Boolean> {
        // Null, like any program type other than CLASS, ENROLLMENT or APPOINTMENT, throws
        // IllegalArgumentException synchronously instead of failing through the Flow.
        if (param == null) throw IllegalArgumentException()
        return when (param.programType) {
            // CLASS and ENROLLMENT share one path; for example, an ENROLLMENT that isWaitlisted
            // goes to cancelWaitlist, and any other goes to cancelClass.
            ProgramType.CLASS,
            ProgramType.ENROLLMENT -> cancelClassOrWaitlist(param)
            ProgramType.APPOINTMENT -> cancelAppointmentFlow(param)
            else -> throw IllegalArgumentException()
        }
    }

    private fun cancelClassOrWaitlist(appointment: Appointment2): Flow<Boolean> {
        // The waitlist check comes first, so a waitlisted booking never reaches cancelClass.
        return if (appointment.isWaitlisted()) {
            cancelWaitlist(appointment.toCancelWaitlistParam())
        } else {
            cancelClass(appointment.toCancelClassParam())
        }
    }

    private fun cancelAppointmentFlow(appointment: Appointment2): Flow<Boolean> {
        return cancelAppointment(appointment.toCancelAppointmentParam())
    }
}
