/*
 * Reports whether an appointment's waitlist entry is in the Waitlisted state.
 */
package com.weldaza.fma.domain.extensions

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.domain.BookingStatus2

internal fun Appointment2.isWaitlisted(): Boolean {
    val entry = status
    // Any status other than WaitlistStatus throws instead of returning false, so callers must
    // check the status type first.
    if (entry !is BookingStatus2.WaitlistStatus) throw IllegalStateException()
    return entry.entry.waitlist is BookingStatus.Waitlisted
}
