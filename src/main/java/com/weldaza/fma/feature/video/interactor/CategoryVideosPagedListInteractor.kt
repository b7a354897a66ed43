/*
 * Builds a cold flow of paged video lists for one category: it sets up paging from the requested
 * page size and gets a data source factory and request params from the repository. It also
 * attaches a boundary callback that fetches more videos when loaded data runs out, relays that
 * callback's loading states to the param's callbacks, and re-emits each built PagedList.
 */
package com.weldaza.fma.feature.video.interactor

import androidx.paging.PagedList
import app.video.domain.VideoEntity as Video
import app.video.domain.VideoRepository
import com.weldaza.fma.common.data.paging.PagedListFlowBuilder
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.video.domain.CategoryVideoBoundaryCallback
import com.weldaza.fma.feature.video.param.GetCategoryVideosPagedListParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CategoryVideosPagedListInteractor(
        private val virtualWellnessRepository: VideoRepository
) : FlowInteractor<GetCategoryVideosPagedListParam, PagedList<Video>> {

    override fun invoke(param: GetCategoryVideosPagedListParam?): Flow<PagedList<Video>> = flow {
        if (param == null) throw IllegalArgumentException()
        // The first load is exactly one page, so a pageSize of 20 loads 20 items first.
        // Placeholders are off, so the list size equals the number of loaded items.
        val config = PagedList.Config.Builder()
                .setPageSize(param.pageSize)
                .setInitialLoadSizeHint(param.pageSize)
                .setEnablePlaceholders(false)
                .build()
        // The same request params feed both the data source factory and the boundary callback, so
        // both address the same query.
        val requestParams = virtualWellnessRepository.createVideoRequestParams(param.category, pageSize = param.pageSize)
        val factory = virtualWellnessRepository.getVideosDataSource(requestParams)
        val boundaryCallback = CategoryVideoBoundaryCallback(param.scope, virtualWellnessRepository, requestParams)
        // Forward the boundary callback's loading states to the caller's callbacks within its scope
        with(boundaryCallback) {
            // Repeated equal states are dropped and null states never reach the callbacks. These
            // jobs run in param.scope, so they last as long as that scope rather than this flow.
            fetchingStateZero
                    .distinctUntilChanged()
                    .onEach {
                        it?.let(param.fetchingZeroCallback)
                    }
                    .launchIn(param.scope)
            fetchingStateMore
                    .distinctUntilChanged()
                    .onEach {
                        it?.let(param.fetchingMoreCallback)
                    }
                    .launchIn(param.scope)
        }
        PagedListFlowBuilder(factory, config, boundaryCallback = boundaryCallback)
                .build()
                .collect {
                    emit(it)
                }
    }

}
