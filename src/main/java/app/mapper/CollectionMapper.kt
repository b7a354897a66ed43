package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideoCollection
import com.galrelor.videoplayer.domain.SortByEntity
import app.video.domain.Video
import com.galrelor.videoplayer.domain.VideoCollectionEntity
import com.galrelor.videoplayer.domain.VideoCollectionSortEntity

fun CachedVideoCollection.toDomain(studioId: Long, sortOrder: Pair<VideoCollectionSortEntity, Boolean>): VideoCollectionEntity {
    val collectionCategory = category.toDomain()
    val videos = videos.map { it.toDomain() }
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

    return VideoCollectionEntity(collectionCategory, equipmentVideos)
}

// Popularity ordering uses the creation date as well.
private fun Video.dateTime(sortBy: SortByEntity) = when (sortBy) {
    SortByEntity.CREATED -> createdAt
    SortByEntity.MODIFIED -> modifiedAt
    SortByEntity.POPULARITY -> createdAt
}
