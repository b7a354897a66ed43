/*
 * Copies a Waitlisting's id and position unchanged into a LocationInfo, with no defaults or
 * checks.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.Waitlisting
import com.weldaza.fma.domain.LocationInfo

fun Waitlisting.toDomain(): LocationInfo {
    return LocationInfo(
        waitlistId = waitlistId,
        waitlistPosition = waitlistPosition,
    )
}
