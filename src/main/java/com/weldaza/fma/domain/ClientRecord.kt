/*
 * Non-null domain form of ClassVisitDetails, with the waitlist held as a BookingStatus.
 */
package com.weldaza.fma.domain

data class ClientRecord(
    val id: Long,
    val locationId: Long,
    val isAvailable: Boolean,
    val isCancelled: Boolean,
    val waitlist: BookingStatus,
    val rosterCount: Int,
    val averageRating: Float
)
