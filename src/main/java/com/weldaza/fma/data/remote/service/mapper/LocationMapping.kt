/*
 * Builds an AppointmentType from a location response. A null id, duration or siteId throws
 * IllegalStateException, while the name and description fall back to empty strings as locationName
 * and address.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.LocationResponse
import com.weldaza.fma.domain.AppointmentType

fun LocationResponse.toDomain(): AppointmentType {
    return AppointmentType(
        id = id ?: throw IllegalStateException(),
        duration = duration ?: throw IllegalStateException(),
        siteId = siteId ?: throw IllegalStateException(),
        locationName = name ?: "",
        address = description ?: ""
    )
}
