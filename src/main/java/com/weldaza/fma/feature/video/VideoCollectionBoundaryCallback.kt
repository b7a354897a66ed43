/*
 * Acts as the PagedList boundary callback for the video collections. When the list is empty or its
 * last item is reached, it takes the next slice of categories and has the repository fetch their
 * videos. Progress is kept as a count of categories already fetched, and that count is reset when
 * the list is empty. Two state flows report the empty-list load and the end-of-list load
 * separately, and no new load starts while either one is running.
 */
package com.weldaza.fma.feature.video

import androidx.paging.PagedList
import app.remote.VideoLibraryCallbackParams
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.VideoCollection
import app.video.domain.VideoRepository
import com.weldaza.fma.loading.recyclerview.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Fetches the videos of the studio's categories into the cache, [VideoLibraryCallbackParams.size] categories at a
 * time, when the collection list is empty or its end is reached.
 */
class VideoCollectionBoundaryCallback(
    private val coroutineScope: CoroutineScope,
    private val repo: VideoRepository,
    private val categories: Flow<List<AggregateVideoCategoryEntity>>,
    private val params: VideoLibraryCallbackParams
) : PagedList.BoundaryCallback<VideoCollection>() {

    // the number of categories whose videos have been fetched
    private var fetchedCategories = 0

    /**
     * Each state is null until its first load, and each is exposed as a read-only Flow.
     */
    private val fetchingZero = MutableStateFlow<LoadingState?>(null)
    val fetchingZeroFlow: Flow<LoadingState?> = fetchingZero
    private val fetchingMore = MutableStateFlow<LoadingState?>(null)
    val fetchingMoreFlow: Flow<LoadingState?> = fetchingMore

    override fun onZeroItemsLoaded() {
        fetchNextCategories(fetchingZero, restart = true)
    }

    override fun onItemAtEndLoaded(itemAtEnd: VideoCollection) {
        fetchNextCategories(fetchingMore, restart = false)
    }

    private fun fetchNextCategories(state: MutableStateFlow<LoadingState?>, restart: Boolean) {
        // Allows one fetch at a time across both triggers, so the end-of-list callback can't
        // request the same slice twice.
        if (fetchingZero.value == LoadingState.Loading || fetchingMore.value == LoadingState.Loading) return
        state.value = LoadingState.Loading
        coroutineScope.launch {
            state.value = try {
                // The reset happens inside the coroutine, so an empty list starts again from the
                // first category.
                if (restart) fetchedCategories = 0
                // For example, with 7 categories, size 3 and 6 already fetched, drop(6).take(3)
                // yields the last one. At 7 fetched the slice is empty and nothing is requested.
                val next = categories.first().drop(fetchedCategories).take(params.size).map { it.categoryEntity }
                if (next.isNotEmpty()) {
                    repo.fetchVideoCollectionsByCategory(categories = next, pageSize = params.size)
                    // The count advances only after the fetch returns, so a failed slice is tried
                    // again on the next trigger.
                    fetchedCategories += next.size
                }
                LoadingState.Done
            } catch (e: Exception) {
                LoadingState.Error(e)
            }
        }
    }
}
