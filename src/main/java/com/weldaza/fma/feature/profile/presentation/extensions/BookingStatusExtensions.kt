package com.weldaza.fma.feature.profile.presentation.extensions

import com.weldaza.fma.domain.BookingStatus2

/**
 * Check whether this is a waitlist status whose entry has the given [id].
 */
fun BookingStatus2.matchesId(id: Long): Boolean {
    return this is BookingStatus2.WaitlistStatus && this.entry.id == id
}
