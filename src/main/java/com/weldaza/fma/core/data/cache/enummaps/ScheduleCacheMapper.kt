/*
 * Converts a LocationEntity into a cached location row, with the entity name stored as
 * locationName, studioId as siteId and businessId as locationId.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.domain.LocationEntity

fun LocationEntity.toCache() = CachedWapLocation(
        id = this.id,
        locationName = this.name,
        country = this.country,
        city = this.city,
        state = this.state,
        siteId = this.studioId,
        locationId = this.businessId,
        isFavorite = this.isDistanceSet
)
