/*
 * Turns flows of cache entities into CacheResult flows: null or empty reads as Empty, stale data
 * as Stale, and anything else as Available. cacheFlow is the same conversion written as a plain
 * function.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.data.cache.entities.BaseCache
import com.weldaza.fma.core.data.cache.entities.isStale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun <T : BaseCache> Flow<T?>.toCacheResult(): Flow<CacheResult<T>> = map {
    when {
        it == null -> CacheResult.Empty
        it.isStale() -> CacheResult.Stale
        else -> CacheResult.Available(it)
    }
}

fun <T : BaseCache> Flow<List<T>>.toCacheListResult(): Flow<CacheResult<List<T>>> = map {
    when {
        // Empty is tested first, so isStale only ever sees non-empty lists.
        it.isEmpty() -> CacheResult.Empty
        it.isStale() -> CacheResult.Stale
        else -> CacheResult.Available(it)
    }
}

fun <T : BaseCache> cacheFlow(cache: Flow<T?>): Flow<CacheResult<T>> = cache.toCacheResult()

// A stale list reads as empty, so the caller fetches it again
fun <T : BaseCache> Flow<List<T>>.observeCache(): Flow<List<T>> = map { if (it.isStale()) emptyList() else it }
