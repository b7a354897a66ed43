/*
 * Maps a video library to domain entities for one studio, paired with its total count.
 */
package app.video.mapper

import app.video.VideoLibrary
import app.video.domain.AggregateCategoryDao as ReferenceDataRepository
import app.video.domain.VideoEntity

internal suspend fun VideoLibrary.toDomain(
    studioId: Long,
    referenceDataRepository: ReferenceDataRepository,
): Pair<List<VideoEntity>, Int> {
    val videoEntities = (videos ?: emptyList()).toVideoEntities(studioId, referenceDataRepository).filterNotNull()
    // A missing total is reported as 0.
    return videoEntities to (total ?: 0)
}
