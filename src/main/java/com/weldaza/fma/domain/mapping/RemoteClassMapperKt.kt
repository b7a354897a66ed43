/*
 * Maps remote class visit details to a ClientRecord, requiring id and locationId and giving every
 * other missing field a default.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.remote.model.ClassVisitDetails
import com.weldaza.fma.data.remote.service.mapper.toDomain
import com.weldaza.fma.domain.BookingStatus
import com.weldaza.fma.domain.ClientRecord

fun ClassVisitDetails.toDomain(): ClientRecord {
    // A null id or locationId throws IllegalStateException. A present waitlist becomes Waitlisted
    // with its mapped entry, otherwise NotWaitlisted, and missing flags, counts or ratings become
    // false or zero.
    return ClientRecord(
        id = id ?: throw IllegalStateException(),
        locationId = locationId ?: throw IllegalStateException(),
        isAvailable = isAvailable ?: false,
        isCancelled = isCancelled ?: false,
        waitlist = waitlist?.let { BookingStatus.Waitlisted(it.toDomain()) } ?: BookingStatus.NotWaitlisted,
        rosterCount = rosterCount ?: 0,
        averageRating = averageRating ?: 0.0f
    )
}
