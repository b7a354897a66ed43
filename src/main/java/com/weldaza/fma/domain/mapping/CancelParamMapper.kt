/*
 * Builds the cancel request parameters for an appointment, a class booking or a waitlist spot from
 * an Appointment2. Each takes the site id from the booking's location.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.domain.BookingStatus2
import com.weldaza.fma.feature.profile.params.CancelAppointmentParam
import com.weldaza.fma.feature.profile.params.CancelClassParam
import com.weldaza.fma.feature.profile.params.CancelWaitlistParam

fun Appointment2.toCancelAppointmentParam(): CancelAppointmentParam {
    return CancelAppointmentParam(
        bookingId,
        location.siteId.toString(),
    )
}

/**
 * Unlike the appointment parameter, this passes the site id unconverted and before the booking id.
 */
fun Appointment2.toCancelClassParam(): CancelClassParam {
    return CancelClassParam(
        location.siteId,
        bookingId,
    )
}

fun Appointment2.toCancelWaitlistParam(): CancelWaitlistParam {
    // A waitlist id exists only when the status is a WaitlistStatus whose entry's waitlist is
    // BookingStatus.Waitlisted. Any other status throws IllegalStateException with no message, so
    // call this only for waitlisted bookings.
    return CancelWaitlistParam(
        (((status as? BookingStatus2.WaitlistStatus)?.entry?.waitlist as? BookingStatus.Waitlisted)?.entry?.waitlistId
            ?: throw IllegalStateException()),
        location.siteId.toString(),
    )
}
