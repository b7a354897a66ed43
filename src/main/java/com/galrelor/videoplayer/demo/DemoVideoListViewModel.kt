/*
 * Demo view model that exposes a paged video list backed by the repository's data source, and
 * deletes the cached studio categories when it is cleared.
 */
package com.galrelor.videoplayer.demo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.video.domain.VideoEntity
import app.video.domain.VideoCategoryBoundaryCallback
import app.video.domain.VideoRepository as VirtualWellnessRepository
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class DemoVideoListViewModel(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : ViewModel() {

    val videos: LiveData<PagedList<VideoEntity>> = liveData {
        var params = virtualWellnessRepository.createVideoRequestParams()
        val source = virtualWellnessRepository.getVideosDataSource(params)
        // Pages hold 10 items, and the boundary callback gets the same params object used to build
        // the data source and runs in viewModelScope.
        emitSource(LivePagedListBuilder(source, 10).setBoundaryCallback(
            VideoCategoryBoundaryCallback(viewModelScope, virtualWellnessRepository, params)
        ).build())
    }

    override fun onCleared() {
        // The view model scope is already cancelled here, so the cleanup runs non-cancellable.
        viewModelScope.launch(NonCancellable) {
            virtualWellnessRepository.deleteStudioCategories()
        }
        super.onCleared()
    }
}
