/*
 * Serves wellness videos, studio categories and video collections either from local caches or from
 * a remote catalog service, with the choice made per call by a VideoSource. The studio id comes
 * from getWatchProgress, delegated to the injected WatchProgressSource, and scopes the remote
 * requests and most cache reads and deletes. Remote responses are mapped to domain entities with
 * help from the AggregateCategoryDao and, unless skipCache is set, written back to the cache.
 * PreferCache calls for lists hand the cache flow, this repository and the request to VideosFlow
 * or StudioCategoriesFlow. Playback state is kept in a separate session cache and defaults to
 * Unwatched.
 */
package app.referencedata

import androidx.paging.DataSource
import app.mapper.toDomain
import app.video.domain.AggregateCategoryDao
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.SortBy
import app.video.domain.SortField
import app.video.domain.VideoEntity as Video
import app.video.domain.VideoCategory
import app.video.domain.VideoCollection
import app.video.domain.VideoCollectionSort
import app.video.domain.VideoDifficulty
import app.video.domain.VideoRepository
import app.video.domain.VideoSource
import app.video.domain.VideoState
import app.video.domain.WatchProgressSource
import app.remote.RemoteVideoRequestParams
import app.remote.VideoRequestParams
import app.remote.toRemote
import app.video.domain.sortComparator
import app.video.mapper.toCategoryEntry
import app.video.mapper.toDomain
import app.video.mapper.toVideoCollectionEntity
import app.video.mapper.toVideoEntity
import app.video.remote.VirtualWellnessService as VideoCatalogService
import com.galrelor.videoplayer.data.cache.PlaylistCache
import com.galrelor.videoplayer.data.cache.ResourceCache
import com.galrelor.videoplayer.data.cache.SessionCache
import com.galrelor.videoplayer.data.cache.mapper.toCachedStudioCategory
import com.galrelor.videoplayer.data.cache.mapper.toCachedVideo
import com.galrelor.videoplayer.data.cache.mapper.toCachedVideos
import com.galrelor.videoplayer.data.cache.mapper.toCategoryOrder
import com.galrelor.videoplayer.data.cache.mapper.toCollectionOrder
import com.galrelor.videoplayer.data.cache.mapper.toDownloadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.firstOrNull

/**
 * All WatchProgressSource members are forwarded to studioSelectionService, so getWatchProgress
 * here returns that source's value, which is used as the studio id.
 */
class WellnessRepositoryImpl(
    private val virtualWellnessService: VideoCatalogService,
    private val studioSelectionService: WatchProgressSource,
    private val referenceDataRepository: AggregateCategoryDao,
    private val cacheVideoDao: PlaylistCache,
    private val cacheVideoStateDao: SessionCache,
    private val cacheStudioCategory: ResourceCache
) : VideoRepository, WatchProgressSource by studioSelectionService {

    /**
     * Only the current studio's videos in that category are removed; other studios' cached rows
     * stay.
     */
    override suspend fun deleteStudioVideosInCategory(categoryId: String) {
        val studioId = getWatchProgress()
        cacheVideoDao.deleteVideosInCategory(studioId, categoryId)
    }

    override suspend fun deleteStudioVideos() {
        val studioId = getWatchProgress()
        cacheVideoDao.deleteVideos(studioId)
    }

    override suspend fun deleteStudioCategories() {
        val studioId = getWatchProgress()
        cacheStudioCategory.deleteCategories(studioId)
    }

    /**
     * PreferCache and Remote give single-value flows, while CacheOnly keeps following the cache
     * and throws IllegalStateException on any emission where the video is absent.
     */
    override fun getVideo(id: String, source: VideoSource): Flow<Video> =
        when (source) {
            is VideoSource.PreferCache -> flow {
                // A null first value or an empty cache flow both fall through to a remote fetch,
                // which is then cached because skipCache defaults to false.
                emit(getCacheVideo(id).firstOrNull() ?: getRemoteVideo(studioId = getWatchProgress(), videoId = id))
            }
            is VideoSource.CacheOnly -> getCacheVideo(id).map { checkNotNull(it) { "Video $id not cached" } }
            is VideoSource.Remote -> flow { emit(getRemoteVideo(getWatchProgress(), id, source.skipCache)) }
        }

    private fun getCacheVideo(id: String) = cacheVideoDao.getVideo(id).map { it?.toDomain() }

    private fun getVideosCache(params: VideoRequestParams) = cacheVideoDao.findVideos(params).map { list -> list.map { it.toDomain() } }

    /**
     * Throws IllegalStateException when the response carries no data, so callers of getVideo see
     * the failure inside the flow.
     */
    private suspend fun getRemoteVideo(studioId: Long, videoId: String, skipCache: Boolean = false): Video {
        val video = virtualWellnessService
            .getVideo(studioId, videoId)
            .data
            ?.let { toVideoEntity(it, studioId, referenceDataRepository) }
            ?: error("Video couldn't load")
        if (skipCache.not()) {
            cacheVideoDao.insert(video.toCachedVideo())
        }
        return video
    }

    /**
     * Paging reads only the cache, so rows must have been stored by an earlier remote fetch to
     * appear.
     */
    override fun getVideosDataSource(params: VideoRequestParams): DataSource.Factory<Int, Video> =
        cacheVideoDao.findVideosPaged(params).mapByPage { it.toDomain() }

    override fun getVideos(
        params: VideoRequestParams,
        source: VideoSource
    ): Flow<Pair<List<Video>, Int>> =
        when (source) {
            is VideoSource.Remote -> flow { emit(getVideosRemote(params.toRemote(), source.skipCache)) }
            // The count is just the list size, for example 3 cached videos give 3.
            VideoSource.CacheOnly -> getVideosCache(params).map { it to it.size }
            // distinctUntilChanged stops identical cache lists from being handed on again after
            // unrelated table writes.
            VideoSource.PreferCache -> VideosFlow(getVideosCache(params).distinctUntilChanged(), this, params)
        }

    /**
     * The pair is the mapped video list and its count; when data is null the result is an empty
     * list with 0 and nothing is cached. Only the list part of the pair is written to the cache.
     */
    private suspend fun getVideosRemote(params: RemoteVideoRequestParams, skipCache: Boolean = false): Pair<List<Video>, Int> =
        with(params) {
            virtualWellnessService
                .getVideos(studioId, offset = offset, limit = pageSize, categoryId = categoryId, difficultyId = difficultyId)
                .data
                ?.toDomain(studioId, referenceDataRepository)
                ?.also { if (skipCache.not()) cacheVideoDao.insertAll(it.first.toCachedVideos()) }
                ?: emptyList<Video>() to 0
        }


    override suspend fun getVideoCollectionDataSource(
        categories: List<VideoCategory>,
        pageSize: Int,
        sortOrder: Pair<VideoCollectionSort, Boolean>
    ): DataSource.Factory<Int, VideoCollection> {

        val studioId = getWatchProgress()
        // The sort kind and its Boolean flag become one cache order, passed as a one-element list.
        val order = sortOrder.first.toCollectionOrder(sortOrder.second)

        return cacheStudioCategory
            .findCollections(studioId = studioId, order = listOf(order))
            .mapByPage { list -> list.map { it.toDomain(studioId, sortOrder) } }
    }


    /**
     * The studio id is resolved once when the flow is built, so a later studio change does not
     * affect an existing cache flow.
     */
    override suspend fun getStudioCategories(sortBy: List<Pair<SortField, Boolean>>, source: VideoSource): Flow<List<AggregateVideoCategoryEntity>> =
        when (source) {
            is VideoSource.PreferCache -> StudioCategoriesFlow(getStudioCategoriesCache(getWatchProgress(), sortBy).distinctUntilChanged(), this, sortBy)
            is VideoSource.CacheOnly -> getStudioCategoriesCache(getWatchProgress(), sortBy)
            is VideoSource.Remote -> flow { emit(getRemoteStudioCategories(sortBy, source.skipCache)) }
        }

    /**
     * Every sort pair becomes a cache order, in the same order as given.
     */
    private fun getStudioCategoriesCache(studioId: Long, sortBy: List<Pair<SortField, Boolean>>) =
        cacheStudioCategory.getCategories(studioId, sortBy.map { (field, ascending) -> field.toCategoryOrder(ascending) })
            .map { list -> list.map { it.toDomain() } }

    /**
     * Remote categories are cached unsorted, and a null response returns an empty list without
     * touching the cache.
     */
    private suspend fun getRemoteStudioCategories(
        sortBy: List<Pair<SortField, Boolean>>,
        skipCache: Boolean = false
    ): List<AggregateVideoCategoryEntity> {
        val studioId = getWatchProgress()
        val categories = virtualWellnessService
            .getCategories(studioId = studioId)
            .data
            ?.map { toCategoryEntry(it, referenceDataRepository.getAllCategories()) }
            ?: return emptyList()

        if (skipCache.not()) cacheStudioCategory.insertAll(categories.map { it.toCachedStudioCategory(studioId) })

        // Only the last sort pair is applied here, for example sortBy of (A, true) then (B, false)
        // sorts by B alone, while the cache path receives both orders.
        return when (val pair = sortBy.lastOrNull()) {
            null -> categories
            else -> categories.sortedWith(sortComparator(pair))
        }
    }

    override suspend fun fetchVideoCollectionsByCategory(
        categories: List<VideoCategory>,
        pageSize: Int
    ): List<VideoCollection> {
        val studioId = getWatchProgress()
        return getVideoCollectionsRemote(studioId = studioId, pageSize = pageSize, categories = categories)
    }

    /**
     * Fetches only the first page, because offset is always 0 and limit is pageSize. Each
     * collection's videos are cached as soon as that collection is mapped, and a null response
     * yields an empty list.
     */
    private suspend fun getVideoCollectionsRemote(
        studioId: Long,
        pageSize: Int,
        categories: List<VideoCategory>,
        skipCache: Boolean = false
    ): List<VideoCollection> =
        virtualWellnessService
            .getVideoCollections(studioId = getWatchProgress(), offset = 0, limit = pageSize, categoryIds = categories.map { it.id })
            .data
            ?.map { toVideoCollectionEntity(it, studioId, referenceDataRepository).also { if (skipCache.not()) cacheVideoDao.insertAll(it.videos.toCachedVideos()) } }
            ?: emptyList()


    /**
     * A video without a stored state is reported as Unwatched with its id.
     */
    override suspend fun getVideoState(videoId: String) = cacheVideoStateDao.getVideoState(videoId)?.toDomain() ?: VideoState.Unwatched(videoId)

    override suspend fun updateVideoState(videoState: VideoState) {
        cacheVideoStateDao.update(videoState.toDownloadState())
    }

    override suspend fun createVideoRequestParams(
        category: VideoCategory,
        difficulty: VideoDifficulty,
        pageSize: Int,
        sortOrder: List<Pair<SortBy, Boolean>>,
        offset: Int
    ): VideoRequestParams {
        // The studio id is captured when the params are created, so they keep that studio even if
        // the current one changes later.
        val studioId = getWatchProgress()
        return VideoRequestParams(
            studioId = studioId,
            pageSize = pageSize,
            offset = offset,
            category = category,
            difficulty = difficulty,
            sortOrder = sortOrder
        )
    }

    /**
     * Clears all three caches for every studio, not only the current one.
     */
    override suspend fun purgeAll() {
        cacheVideoDao.deleteAll()
        cacheStudioCategory.deleteAll()
        cacheVideoStateDao.deleteAll()
    }

}
