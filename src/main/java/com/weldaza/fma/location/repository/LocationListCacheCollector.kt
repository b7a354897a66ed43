/*
 * Collects cached location results and forwards them to the downstream collector as domain
 * locations.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.domain.LocationEntity
import com.weldaza.fma.domain.mapping.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LocationListCacheCollector(
    private val collector: FlowCollector<List<LocationEntity>>,
    locationListCache: Flow<List<LocationEntity>>,
) : FlowCollector<CacheResult<List<CachedWapLocation>>> {
    override suspend fun emit(value: CacheResult<List<CachedWapLocation>>) {
        // Any result other than Available throws IllegalStateException, which ends the collection
        // instead of emitting an empty list.
        when (value) {
            is CacheResult.Available -> collector.emit(value.value.map { it.toDomain() })
            else -> throw IllegalStateException("Locations not found in cache")
        }
    }
}
