/*
 * Adapts a collector of cached-user results into a collector of domain users. Each available
 * result is mapped and passed on, and any other result throws a CacheException instead.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.entities.CachedUserEntity as CachedUser
import com.weldaza.fma.core.data.cache.exception.CacheException
import com.weldaza.fma.domain.Client2 as UserEntity
import com.weldaza.fma.domain.mapping.toDomain
import kotlinx.coroutines.flow.FlowCollector

class CachedUserCollector(
    private val collector: FlowCollector<UserEntity>,
    cachedUserFlow: CachedUserFlow
) : FlowCollector<CacheResult<out CachedUser>> {

    override suspend fun emit(value: CacheResult<out CachedUser>) {
        // The throw happens inside emit, so the exception surfaces in the upstream flow that
        // called emit, not in the wrapped collector.
        collector.emit(if (value is CacheResult.Available) value.value.toDomain() else throw CacheException("User not found"))
    }
}
