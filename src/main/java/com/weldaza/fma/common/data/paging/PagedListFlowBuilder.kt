/*
 * Adapts LivePagedListBuilder to coroutines. build makes a LiveData of paged lists from the
 * factory, the config and an optional boundary callback, then exposes it as a Flow.
 */
package com.weldaza.fma.common.data.paging

import androidx.lifecycle.asFlow
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import kotlinx.coroutines.flow.Flow

/**
 * Builds a [Flow] of [PagedList]s, the way [LivePagedListBuilder] builds a LiveData of them.
 */
class PagedListFlowBuilder<Key : Any, Value : Any>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config,
    private val boundaryCallback: PagedList.BoundaryCallback<Value>? = null
) {

    /**
     * Each call builds a new LiveData, and a new PagedList is emitted whenever the data source is
     * invalidated.
     */
    fun build(): Flow<PagedList<Value>> =
        LivePagedListBuilder(dataSourceFactory, config)
            .setBoundaryCallback(boundaryCallback)
            .build()
            .asFlow()
}
