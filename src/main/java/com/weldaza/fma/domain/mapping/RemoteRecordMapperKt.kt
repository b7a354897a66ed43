/*
 * Maps remote appointment details to a Membership, turning a missing appointment id into 0L and a
 * missing program name into "".
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.remote.model.AppointmentDetails
import com.weldaza.fma.domain.Membership

fun AppointmentDetails.toDomain() = Membership(
    id = id,
    appointmentId = appointmentId ?: 0L,
    programName = programName ?: "",
)
