package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.domain.LocationEntity

fun CachedWapLocation.toDomain() = LocationEntity(
    id,
    name,
    city,
    address,
    siteName,
    siteId,
    lastUpdated,
    isActive
)
