/*
 * Loads one video's details by collecting the flow from GetVideoDetails, setting a loading flag
 * while it runs and wrapping each emitted entity or upstream error in a Result for observers.
 */
package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.util2.Result
import com.weldaza.fma.feature.video.domain.GetVideoDetails
import app.video.domain.VideoEntity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class VideoDetailViewModel(
    private val getVideoDetails: @JvmSuppressWildcards GetVideoDetails
) : ViewModel() {
    /**
     * Object containing information for a specific video
     */
    private val _videoDetail = MutableLiveData<Result<VideoEntity>>()
    /**
     * Read-only view, so only this ViewModel posts results.
     */
    val videoDetail: LiveData<Result<VideoEntity>> = _videoDetail

    /**
     * Whether video details are being loaded.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Fetches the details of a video.
     *
     * @param videoId the id of the video to fetch
     */
    fun fetchVideoData(videoId: String) {
        // Each call starts a new collection in viewModelScope, which is cancelled when the
        // ViewModel is cleared, and nothing stops an earlier collection from still emitting.
        getVideoDetails(param = videoId)
            .onStart {
                // postValue allows updates off the main thread, and observers see only the latest
                // value if several are posted before it runs.
                _isLoading.postValue(true)
            }
            .catch { e ->
                _isLoading.postValue(false)
                // Since catch comes before onEach, it handles failures from the source flow and
                // onStart but not from the onEach block.
                _videoDetail.postValue(Result.Error(e))
            }
            .onEach { result ->
                _isLoading.postValue(false)
                _videoDetail.postValue(Result.success(result))
            }
            .launchIn(viewModelScope)
    }
}
