/*
 * Holds the video library's state for the categories screen. This covers the new videos, the paged
 * list of collections and two loading states, each exposed as read-only LiveData. fetchVideos
 * starts both loads in viewModelScope, and the collection load gets callbacks that post its
 * initial and paging loading states. reload invokes the reload interactor and then fetches the new
 * videos again.
 */
package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import app.video.domain.VideoCollection
import app.video.domain.VideoEntity
import com.weldaza.fma.feature.video.interactor.GetNewVideosCollection
import com.weldaza.fma.feature.video.interactor.GetVideoCollectionPagedList
import com.weldaza.fma.feature.video.interactor.ReloadVideoCollection
import com.weldaza.fma.feature.video.param.GetVideoCollectionPagedListParam
import com.weldaza.fma.loading.recyclerview.LoadingState
import com.weldaza.fma.util2.Result
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The video library: the new videos row and the studio's categories with their videos.
 */
internal class VideoController(
    private val reloadVideoCollection: ReloadVideoCollection,
    private val getNewVideosCollection: GetNewVideosCollection,
    private val getVideoCollectionPagedList: GetVideoCollectionPagedList
) : ViewModel() {

    /**
     * Every LiveData here is written with postValue, so values may come from background threads.
     * If several posts arrive before the main thread runs, only the last is delivered.
     */
    private val _newVideos = MutableLiveData<Result<List<VideoEntity>>>()
    val newVideos: LiveData<Result<List<VideoEntity>>> = _newVideos

    private val _collections = MutableLiveData<Result<PagedList<VideoCollection>>>()
    val collections: LiveData<Result<PagedList<VideoCollection>>> = _collections

    private val _initialLoadingState = MutableLiveData<LoadingState>()
    val initialLoadingState: LiveData<LoadingState> = _initialLoadingState

    private val _moreLoadingState = MutableLiveData<LoadingState>()
    val moreLoadingState: LiveData<LoadingState> = _moreLoadingState

    /**
     * catch sits before onEach, so an upstream failure is posted as Result.error instead of being
     * thrown from the collecting coroutine.
     */
    fun fetchVideos() {
        fetchNewVideos()
        getVideoCollectionPagedList(
            GetVideoCollectionPagedListParam(
                coroutineScope = viewModelScope,
                fetchingZeroCallback = { loadingState -> _initialLoadingState.postValue(loadingState) },
                fetchingMoreCallback = { loadingState -> _moreLoadingState.postValue(loadingState) }
            )
        )
            .catch { e -> _collections.postValue(Result.error(e)) }
            .onEach { collections -> _collections.postValue(Result.success(collections)) }
            .launchIn(viewModelScope)
    }

    /**
     * Runs in order: the collection reload is invoked before the new videos are fetched again.
     */
    fun reload() {
        viewModelScope.launch {
            reloadVideoCollection()
            fetchNewVideos()
        }
    }

    /**
     * Shared by fetchVideos and reload. Each call launches a new collection in viewModelScope that
     * posts to the same LiveData.
     */
    private fun fetchNewVideos() {
        getNewVideosCollection()
            .catch { e -> _newVideos.postValue(Result.error(e)) }
            .onEach { videos -> _newVideos.postValue(Result.success(videos)) }
            .launchIn(viewModelScope)
    }
}
