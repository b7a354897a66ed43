/*
 * Fetches remote videos when a paged list runs empty or reaches its end, and keeps the page
 * parameters and known total between calls. onZeroItemsLoaded restarts paging from the initial
 * params. onItemAtEndLoaded continues from the stored page. Both launch loadAndSaveData in the
 * given coroutine scope. Two state flows report loading, done or error separately for the first
 * load and for follow-up loads. A new load starts only when neither flow is currently Loading.
 */
package com.weldaza.fma.feature.video.domain

import androidx.paging.PagedList
import app.video.domain.VideoEntity as Video
import app.video.domain.VideoRepository
import app.video.domain.VideoSource
import app.remote.VideoRequestParams
import com.weldaza.fma.loading.recyclerview.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CategoryVideoBoundaryCallback(
    private val coroutineScope: CoroutineScope,
    private val repo: VideoRepository,
    private val params: VideoRequestParams
) : PagedList.BoundaryCallback<Video>() {

    private var pagedParams = params
    /**
     * -1 marks the total as unknown. Because the range check in loadAndSaveData starts at 0, an
     * unknown total never stops a fetch.
     */
    private var total = -1

    private val fetchingStateZeroMutable = MutableStateFlow<LoadingState?>(null)
    val fetchingStateZero: Flow<LoadingState?> = fetchingStateZeroMutable
    private val fetchingStateMoreMutable = MutableStateFlow<LoadingState?>(null)
    val fetchingStateMore: Flow<LoadingState?> = fetchingStateMoreMutable

    override fun onZeroItemsLoaded() {
        if (fetchingStateZeroMutable.value != LoadingState.Loading &&
            fetchingStateMoreMutable.value != LoadingState.Loading
        ) {
            coroutineScope.launch {
                // reset the state of the loader each time zero items is loaded indicating
                // (re-)start of load sequence
                fetchingStateZeroMutable.value = LoadingState.Loading
                try {
                    // Resetting to the initial params and an unknown total makes a reload begin
                    // again at the first page.
                    pagedParams = params
                    total = -1
                    loadAndSaveData()
                    fetchingStateZeroMutable.value = LoadingState.Done
                } catch (e: Exception) {
                    // The exception is published as the flow's value instead of propagating out of
                    // the launched coroutine.
                    fetchingStateZeroMutable.value = LoadingState.Error(e)
                }
            }
        }
    }

    /**
     * For example, with offset 40 and total 40 it returns at once, while offset 20 and total 40
     * goes on to fetch.
     */
    private suspend fun loadAndSaveData() {
        // nothing left to fetch once the offset has reached the known total
        if (total in 0..pagedParams.offset) return
        // collect runs the block for each emitted pair, so each pair advances pagedParams by one
        // page and replaces total with its count.
        repo.getVideos(pagedParams, VideoSource.Remote()).collect { (_, count) ->
            // the total arrives untyped as the pair's second value
            pagedParams = pagedParams.nextPage()
            total = (count as Number).toInt()
        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: Video) {
        // Calls that arrive while either load is still Loading are dropped, not queued.
        if (fetchingStateZeroMutable.value != LoadingState.Loading &&
            fetchingStateMoreMutable.value != LoadingState.Loading
        ) {
            coroutineScope.launch {
                fetchingStateMoreMutable.value = LoadingState.Loading
                try {
                    loadAndSaveData()
                    fetchingStateMoreMutable.value = LoadingState.Done
                } catch (e: Exception) {
                    // After a failure, pagedParams and total keep whatever the last successful
                    // emission set.
                    fetchingStateMoreMutable.value = LoadingState.Error(e)
                }
            }
        }
    }
}
