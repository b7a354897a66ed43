/*
 * Declares the video data contract: deleting studio data, reading videos and studio categories as
 * flows, building request params, exposing paging data sources, and reading or writing per-video
 * watch state. The companion's sort defaults feed several parameter defaults, so changing one
 * shifts every caller that omits that argument.
 */
package app.video.domain

import androidx.paging.DataSource
import app.remote.VideoRequestParams
import kotlinx.coroutines.flow.Flow

interface VideoRepository {
    suspend fun deleteStudioCategories()
    suspend fun deleteStudioVideos()
    suspend fun deleteStudioVideosInCategory(categoryId: String)

    // Videos
    fun getVideos(params: VideoRequestParams, source: VideoSource): Flow<Pair<List<VideoEntity>, Int>>
    /**
     * Callers omitting source get VideoSource.PreferCache; implementations cannot redeclare this
     * default, since Kotlin overrides inherit it.
     */
    fun getVideo(id: String, source: VideoSource = VideoSource.PreferCache): Flow<VideoEntity>

    // Studio
    suspend fun getStudioCategories(
        sortBy: List<Pair<SortField, Boolean>> = listOf(defaultVideoSortOrder),
        source: VideoSource = VideoSource.PreferCache
    ): Flow<List<AggregateVideoCategoryEntity>>

    // Params
    suspend fun createVideoRequestParams(
        category: VideoCategory = VideoCategory.AnyCategory,
        difficulty: VideoDifficulty = VideoDifficulty.AnyDifficulty,
        pageSize: Int = 10,
        sortOrder: List<Pair<SortBy, Boolean>> = defaultSortOrderList,
        offset: Int = 0
    ): VideoRequestParams

    // Data Source for Paging
    fun getVideosDataSource(
        params: VideoRequestParams
    ): DataSource.Factory<Int, VideoEntity>

    // Data Source Collection
    suspend fun fetchVideoCollectionsByCategory(
        categories: List<VideoCategory> = listOf(),
        pageSize: Int = 5
    ): List<VideoCollection>
    suspend fun getVideoCollectionDataSource(
        categories: List<VideoCategory> = listOf(),
        pageSize: Int = 5,
        sortOrder: Pair<VideoCollectionSort, Boolean> = defaultAggregateSortOrder
    ): DataSource.Factory<Int, VideoCollection>

    // Video State
    suspend fun getVideoState(videoId: String): VideoState
    suspend fun updateVideoState(videoState: VideoState)

    suspend fun purgeAll()

    companion object {
       // One entry, SortBy.CREATED with false, reused both as the createVideoRequestParams default
       // and inside defaultAggregateSortOrder.
       val defaultSortOrderList: List<Pair<SortBy, Boolean>> = listOf(Pair(SortBy.CREATED, false))
        val defaultVideoSortOrder: Pair<SortField, Boolean> = Pair(SortField.NAME, true)
        // Wraps defaultSortOrderList in a Title sort paired with true, serving as
        // getVideoCollectionDataSource's default.
        val defaultAggregateSortOrder: Pair<VideoCollectionSort.Title, Boolean> =
            Pair(VideoCollectionSort.Title(defaultSortOrderList), true)
    }
}
