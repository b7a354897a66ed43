/*
 * Waitlist state: either an entry with its id and position, or none.
 */
package com.weldaza.fma.domain

sealed class BookingStatus {
    data class Waitlisted(val entry: LocationInfo) : BookingStatus()
    object NotWaitlisted : BookingStatus()
}
