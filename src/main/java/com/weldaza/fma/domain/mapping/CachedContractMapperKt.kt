/*
 * Maps a cached location row to a LocationEntity field by field, including the favourite flag.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.domain.LocationEntity

fun CachedWapLocation.toDomain() = LocationEntity(
    id,
    locationName,
    country,
    city,
    state,
    siteId,
    locationId,
    isFavorite
)
