/*
 * Builds a flow of paged video collections for the caller's parameters. Each time the flow is
 * collected, it loads studio categories and a data source factory, then wires a boundary callback
 * from them. The callback's fetching-more and fetching-zero events are forwarded to the param's
 * callbacks in the param's coroutine scope. Each PagedList from PagedListFlowBuilder is then
 * emitted.
 */
package com.weldaza.fma.feature.video.interactor

import androidx.paging.PagedList
import app.video.domain.VideoCollection as VideoCollectionEntity
import app.video.domain.VideoRepository as VirtualWellnessRepository
import app.remote.VideoLibraryCallbackParams
import com.weldaza.fma.common.data.paging.PagedListFlowBuilder
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.video.VideoCollectionBoundaryCallback
import com.weldaza.fma.feature.video.param.GetVideoCollectionPagedListParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GetVideoCollectionPagedList(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : FlowInteractor<GetVideoCollectionPagedListParam, PagedList<VideoCollectionEntity>> {

    /**
     * Pages hold five items, and placeholders are off, so a list counts only items already loaded.
     */
    private val pagedListConfig: PagedList.Config =
        PagedList.Config.Builder()
            .setPageSize(5)
            .setEnablePlaceholders(false)
            .build()

    override fun invoke(param: GetVideoCollectionPagedListParam?): Flow<PagedList<VideoCollectionEntity>> {

        // A null param throws right away inside invoke, before any flow exists to collect.
        return param?.let { safeParam ->
            flow {
                val categoryMap = virtualWellnessRepository.getStudioCategories()
                val callbackParams = VideoLibraryCallbackParams(5)

                val dataSourceFactory = virtualWellnessRepository.getVideoCollectionDataSource()
                val boundaryCallback = VideoCollectionBoundaryCallback(
                    safeParam.coroutineScope, virtualWellnessRepository,
                    categoryMap, callbackParams
                )
                // launchIn ties these listeners to the param's scope, so cancelling the returned
                // flow's collector does not stop them.
                boundaryCallback.fetchingMoreFlow
                    .onEach {
                        // Null values are skipped and never reach the callback.
                        if (it != null) {
                            safeParam.fetchingMoreCallback(it)
                        }
                    }
                    .launchIn(safeParam.coroutineScope)
                boundaryCallback.fetchingZeroFlow
                    .onEach {
                        if (it != null) {
                            safeParam.fetchingZeroCallback(it)
                        }
                    }
                    .launchIn(safeParam.coroutineScope)

                // collect suspends here and re-emits every PagedList the builder produces.
                PagedListFlowBuilder(
                    dataSourceFactory = dataSourceFactory,
                    config = pagedListConfig,
                    boundaryCallback = boundaryCallback
                ).build()
                    .collect { emit(it) }

            }
        } ?: throw IllegalArgumentException("Missing GetVideoCollectionPagedListParam param value")

    }

    companion object
}
