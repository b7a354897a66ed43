/*
 * Maps a video facet to a collection. The category is found through the dao by the facet's id, or
 * is the default category. The videos come from the facet's videos, or are empty when the facet
 * has none.
 */
package app.video.mapper

import app.referencedata.VideoFacet
import app.video.domain.AggregateCategoryDao
import app.video.domain.AggregateVideoCategoryEntity
import app.video.domain.VideoCategory
import app.video.domain.VideoCollection

suspend fun toVideoCollectionEntity(
    facet: VideoFacet,
    studioId: Long,
    dao: AggregateCategoryDao
): VideoCollection {
    val category = facet.id?.let { dao.findCategory(it) } ?: VideoCategory.DefaultCategory
    val (videos, popularity) = facet.videos?.toDomain(studioId, dao)
        ?: Pair(emptyList(), 0)

    return VideoCollection(
        category,
        videos = videos
    )
}
