package app.video.domain

import androidx.paging.PagedList
import app.remote.VideoRequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * This boundary callback gets notified when user reaches to the edges of the list for one of the
 * fetched categories.
 */
class VideoCategoryBoundaryCallback constructor(
    private val coroutineScope: CoroutineScope,
    private val repo: VideoRepository,
    private val params: VideoRequestParams
) : PagedList.BoundaryCallback<VideoEntity>() {
    // keep the last requested page. When the request is successful, increment the page number.
    private var pagedParams = params

    // avoid triggering multiple requests in the same time
    private var fetching = false

    /**
     * -1 means the total is not known yet; it falls outside 0..offset, so loading is allowed until
     * the first response arrives.
     */
    private var total: Int = -1

    private fun loadAndSaveData() {
        if (fetching) return

        // the known total has already been reached
        if (total in 0..pagedParams.offset) return
        fetching = true
        coroutineScope.launch {
            try {
                val response =
                    repo.getVideos(params = pagedParams, source = VideoSource.Remote()).first()
                // Advanced only after a successful fetch; if getVideos throws, the same page is
                // retried on the next boundary call.
                pagedParams = pagedParams.nextPage()
                total = response.second.toInt()
            } finally {
                fetching = false
            }
        }

    }

    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        // An empty list restarts from the first page with an unknown total.
        pagedParams = params
        total = -1
        loadAndSaveData()

    }

    override fun onItemAtEndLoaded(itemAtEnd: VideoEntity) {
        super.onItemAtEndLoaded(itemAtEnd)
        loadAndSaveData()
    }


}
