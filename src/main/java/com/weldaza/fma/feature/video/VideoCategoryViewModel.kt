/*
 * Loads one category's information and its paged video list and exposes them, plus initial and
 * load-more loading states, as LiveData. fetchVideos passes the interactor a param whose callbacks
 * post loading states, then collects the returned flow in viewModelScope and posts each emission
 * as success or an upstream error as error. reload runs the reload interactor for the same
 * category.
 */
package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.util2.Result
import com.weldaza.fma.loading.recyclerview.LoadingState
import com.weldaza.fma.feature.video.interactor.CategoryInformationAndVideosInteractor as GetCategoryInformationAndVideosPagedList
import com.weldaza.fma.feature.video.interactor.ReloadVideosInCategory
import com.weldaza.fma.feature.video.param.ReloadVideosInCategoryParam
import com.weldaza.fma.feature.video.param.VideoCategoryInformationAndVideosPagedListParam
import com.weldaza.fma.feature.video.category.CategoryWithPagedVideosList
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class VideoCategoryViewModel(
    private val categoryId: String,
    private val getCategoryAndVideos: @JvmSuppressWildcards GetCategoryInformationAndVideosPagedList,
    private val reloadVideosInCategory: @JvmSuppressWildcards ReloadVideosInCategory
) : ViewModel() {

    /**
     * Videos and category info
     */
    private val _videos = MutableLiveData<Result<CategoryWithPagedVideosList>>()
    val videos: LiveData<Result<CategoryWithPagedVideosList>> = _videos

    /**
     * State for initial loading state.
     */
    private val _initialLoadingState = MutableLiveData<LoadingState>()
    /**
     * This is the same object as _initialLoadingState, so states posted by the fetchVideos
     * callback reach its observers directly.
     */
    val initialLoadingState: MutableLiveData<LoadingState> = _initialLoadingState

    /**
     * State for loading more content state.
     */
    private val _moreLoadingState = MutableLiveData<LoadingState>()
    val moreLoadingState: MutableLiveData<LoadingState> = _moreLoadingState

    fun fetchVideos() {
        // postValue lets the callbacks and the collector deliver from any thread. Because catch
        // sits before onEach, it handles errors from the interactor's flow, and the flow then ends
        // with no further posts. Each call starts another collection in viewModelScope.
        getCategoryAndVideos(
            VideoCategoryInformationAndVideosPagedListParam(
                categoryId = categoryId,
                pageSize = PAGE_SIZE, // get first results at 10 page size, then later we will load more data
                initialLoadingStateCallback = { loadingState -> _initialLoadingState.postValue(loadingState) },
                moreLoadingStateCallback = { loadingState -> _moreLoadingState.postValue(loadingState) },
                scope = viewModelScope
            )
        )
            .catch { e -> _videos.postValue(Result.error(e)) }
            .onEach { result ->
                _videos.postValue(Result.success(result))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Nothing is posted to _videos here. The launch is tied to viewModelScope, so it is cancelled
     * when the ViewModel is cleared.
     */
    fun reload() {
        viewModelScope.launch {
            reloadVideosInCategory(ReloadVideosInCategoryParam(categoryId = categoryId))
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
