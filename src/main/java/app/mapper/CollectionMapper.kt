/*
 * Builds a domain video collection from a cached one. Its videos are ordered by the first key of
 * the chosen collection sort, then limited to the given studio, and at most five are kept.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideoCollection
import app.video.domain.SortBy
import app.video.domain.VideoEntity
import app.video.domain.VideoCollection
import app.video.domain.VideoCollectionSort

fun CachedVideoCollection.toDomain(studioId: Long, sortOrder: Pair<VideoCollectionSort, Boolean>): VideoCollection {
    val collectionCategory = category.toDomain()
    val videos = videos.map { it.toDomain() }
    // Only the first sort key is used; if that list is empty, the videos keep their cached order.
    val sortBy = sortOrder.first.videoSortOrder.firstOrNull()
    val equipmentVideos = (sortBy?.let { (sortBy, ascending) ->
        if (ascending) {
            videos.sortedWith(Comparator { video1, video2 ->
                compareValues(video1.dateTime(sortBy), video2.dateTime(sortBy))
            })
        } else {
            videos.sortedWith(Comparator { video1, video2 ->
                compareValues(video2.dateTime(sortBy), video1.dateTime(sortBy))
            })
        }
    } ?: videos)
            .filter { video -> video.studioId == studioId }
            .take(5)

    return VideoCollection(collectionCategory.categoryEntity, equipmentVideos)
}

// Popularity ordering uses the creation date as well.
private fun VideoEntity.dateTime(sortBy: SortBy) = when (sortBy) {
    SortBy.CREATED -> created
    SortBy.MODIFIED -> lastModified
    SortBy.POPULARITY -> created
}
