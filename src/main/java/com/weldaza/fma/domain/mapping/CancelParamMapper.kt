package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.domain.BookingStatus2
import com.weldaza.fma.feature.profile.params.CancelAppointmentParam
import com.weldaza.fma.feature.profile.params.CancelClassParam
import com.weldaza.fma.feature.profile.params.CancelWaitlistParam

fun Appointment2.toCancelAppointmentParam(): CancelAppointmentParam {
    return CancelAppointmentParam(
        id,
        site.siteId.toString(),
    )
}

fun Appointment2.toCancelClassParam(): CancelClassParam {
    return CancelClassParam(
        site.siteId,
        id,
    )
}

fun Appointment2.toCancelWaitlistParam(): CancelWaitlistParam {
    return CancelWaitlistParam(
        (((status as? BookingStatus2.WaitlistStatus)?.entry?.status as? BookingStatus.Waitlisted)?.entry?.id
            ?: throw IllegalStateException()),
        site.siteId.toString(),
    )
}
