/*
 * Turns a Gym into a LocationEntity, widening its integer ids to Long and using studio as the
 * name.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.LocationEntity
import com.weldaza.fma.model.Gym

fun Gym.toDomain(): LocationEntity {
    // isDistanceSet always starts false because this mapping computes no distance.
    return LocationEntity(
        id = id.toLong(),
        name = studio,
        country = country,
        city = city,
        state = state,
        studioId = studioID.toLong(),
        businessId = locationID.toLong(),
        isDistanceSet = false
    )
}
