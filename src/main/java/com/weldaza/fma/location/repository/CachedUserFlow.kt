/*
 * Maps the cached user stream into Client2 values. Each cache result is passed to a
 * CachedUserCollector that holds the downstream collector and this flow.
 */
package com.weldaza.fma.location.repository

import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.domain.Client2
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

@OptIn(FlowPreview::class)
class CachedUserFlow(private val cache: Flow<CacheResult<out CachedUserEntity>>) : AbstractFlow<Client2>() {
    override suspend fun collectSafely(collector: FlowCollector<Client2>) {
        val cached = CachedUserCollector(collector, this)
        // Runs once per collection; AbstractFlow calls collectSafely only after it has set up its
        // context-preservation checks.
        cache.collect { cached.emit(it) }
    }
}
