package com.weldaza.fma.domain.extensions

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.core.domain.ListEntry

internal fun Appointment2.isWaitlisted(): Boolean {
    val entry = listEntry
    if (entry !is ListEntry.ListEntryWithId) throw IllegalStateException()
    return entry.details.bookingStatus is BookingStatus.Waitlisted
}
