/*
 * Serves an owner's locations and global settings from a local cache, from the remote gym service,
 * or from both, chosen by the Source argument. Network flows fetch once, map the response to
 * domain entities, optionally write the result to the cache, then emit it. Cache-only requests
 * wrap the cache flow in a hand-built Flow whose collector converts cached records. With no
 * source, the cache is read first, and each cache result that is not Available is replaced by a
 * network fetch.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.WapGlobalSettingsDao
import com.weldaza.fma.core.data.cache.WapLocationDao
import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.core.data.cache.entities.CachedWapLocation
import com.weldaza.fma.core.data.cache.toCacheListResult
import com.weldaza.fma.core.data.cache.toCacheResult
import com.weldaza.fma.data.remote.service.GymSource as WapService
import com.weldaza.fma.data.remote.service.mapper.toDomain as toGlobalSettings
import com.weldaza.fma.data.remote.service.mapper.toDomain as toWapLocationEntity
import com.weldaza.fma.domain.GlobalSettingsEntity as WapGlobalSettingsEntity
import com.weldaza.fma.domain.LocationEntity as WapLocationEntity
import com.weldaza.fma.domain.mapping.toDomain
import kotlinx.coroutines.InternalCoroutinesApi
import com.weldaza.fma.domain.repository.LocationRepository
import com.weldaza.fma.core.domain.service.Source
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class LocationRepositoryImpl(
    private val remoteWapService: WapService,
    private val cachedWapLocationService: WapLocationDao,
    private val cachedWapGlobalSettingsService: WapGlobalSettingsDao,
) : LocationRepository {
    /**
     * This is a getter, so each read calls getLocations() again and builds a new cache flow
     * instead of reusing one.
     */
    private val locationsListCache: Flow<CacheResult<List<CachedWapLocation>>>
        get() = cachedWapLocationService.getLocations().toCacheListResult()

    private fun getLocationListNetwork(
        ownerId: Int,
        skipCache: Boolean = false,
    ): Flow<List<WapLocationEntity>> =
        flow {
            // get from network
            remoteWapService.fetchGyms(ownerId).orEmpty().map { gym ->
                gym.toWapLocationEntity()
            }.also {
                // skipCache only controls the write-back, and the fetch always goes to the
                // network. When it is false, even an empty list, which comes from a null service
                // response, is saved before it is emitted.
                if (!skipCache) {
                    cachedWapLocationService.saveLocations(it)
                }
            }
                .let {
                    emit(it)
                }
        }

    override fun getLocationList(
        ownerId: Int,
        source: Source?,
    ): Flow<List<WapLocationEntity>> =
        when (source) {
            is Source.CacheSource -> {
                // The cache flow is captured once, when getLocationList is called, so every
                // collection of the returned flow reads this same cache flow instance.
                val locationListCache = locationsListCache
                object : Flow<List<WapLocationEntity>> {
                    @InternalCoroutinesApi
                    override suspend fun collect(collector: FlowCollector<List<WapLocationEntity>>) {
                        // Collection is handed to LocationListCacheCollector, which gets each
                        // cache result together with the downstream collector.
                        locationListCache.collect(
                            LocationListCacheCollector(
                                locationListCache = this,
                                collector = collector,
                            )
                        )
                    }
                }
            }
            is Source.NetworkSource -> getLocationListNetwork(ownerId)
            is Source.RemoteSource -> getLocationListNetwork(ownerId, source.skipCache)
            // A null source means cache first. flatMapLatest switches to a new inner flow on each
            // cache emission and cancels a network fetch that is still running when a newer cache
            // result arrives.
            null ->
                locationsListCache.flatMapLatest {
                    when (it) {
                        is CacheResult.Available -> it.value.map { location ->
                            location.toDomain()
                        }.let { locations ->
                            flowOf(locations)
                        }

                        else -> getLocationListNetwork(ownerId)
                    }
                }
        }

    /**
     * This lookup is keyed by ownerId, while the location cache is read through getLocations()
     * without an owner argument.
     */
    private fun getGlobalSettingsCache(ownerId: Int): Flow<CacheResult<CachedWapGlobalSettings>> =
        cachedWapGlobalSettingsService.getGlobalSettings(ownerId).toCacheResult()

    private fun getGlobalSettingsNetwork(
        ownerId: Int,
        skipCaching: Boolean = false,
    ): Flow<WapGlobalSettingsEntity> =
        flow {
            (remoteWapService.fetchVersionInfo(ownerId)
                ?.toGlobalSettings(ownerId)?.settings ?: WapGlobalSettingsEntity(ownerId = ownerId))
                .also {
                    // If the service returns null or the mapping yields no settings, a default
                    // entity built from ownerId alone is cached and emitted in its place.
                    if (!skipCaching) {
                        cachedWapGlobalSettingsService.saveGlobalSettings(it)
                    }
                }
                .let {
                    emit(it)
                }
        }

    override fun getGlobalSettings(
        ownerId: Int,
        source: Source?,
    ): Flow<WapGlobalSettingsEntity> =
        when (source) {
            is Source.CacheSource -> {
                // As with locations, the settings cache flow is built once per call, and
                // GlobalSettingsCacheCollector throws when the cached entry is not Available.
                val globalSettingsCache = getGlobalSettingsCache(ownerId)
                object : Flow<WapGlobalSettingsEntity> {
                    @InternalCoroutinesApi
                    override suspend fun collect(collector: FlowCollector<WapGlobalSettingsEntity>) {
                        globalSettingsCache.collect(
                            GlobalSettingsCacheCollector(
                                collector = collector,
                                globalSettingsCache = this,
                            )
                        )
                    }
                }
            }
            is Source.NetworkSource -> getGlobalSettingsNetwork(ownerId)
            is Source.RemoteSource -> getGlobalSettingsNetwork(ownerId, source.skipCache)
            // For example, if the cache emits Available, its settings are emitted directly.
            // Otherwise getGlobalSettingsNetwork fetches, saves and emits the remote or default
            // settings.
            null ->
                getGlobalSettingsCache(ownerId).flatMapLatest {
                    when (it) {
                        is CacheResult.Available -> flow { emit(it.value.toDomain()) }

                        else -> getGlobalSettingsNetwork(ownerId)
                    }
                }
        }
}
