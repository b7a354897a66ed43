/*
 * Turns cache lookup results into domain global settings. An Available result is mapped to the
 * domain entity and passed to the wrapped collector.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.domain.GlobalSettingsEntity as WapGlobalSettingsEntity
import com.weldaza.fma.domain.mapping.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GlobalSettingsCacheCollector(
    private val collector: FlowCollector<WapGlobalSettingsEntity>,
    globalSettingsCache: Flow<WapGlobalSettingsEntity>,
) : FlowCollector<CacheResult<CachedWapGlobalSettings>> {
    override suspend fun emit(value: CacheResult<CachedWapGlobalSettings>) {
        // Any other result throws, so the consumer's collect fails instead of receiving a value.
        when (value) {
            is CacheResult.Available<CachedWapGlobalSettings> -> {
                collector.emit(value.value.toDomain())
            }
            else -> throw IllegalStateException("Global Settings not found in cache")
        }
    }
}
