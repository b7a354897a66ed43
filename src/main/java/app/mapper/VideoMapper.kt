/*
 * Converts cached videos to domain entities field by field, using the other mappers for the nested
 * category and difficulty; the list form maps each element.
 */
package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import app.video.domain.VideoEntity

fun CachedVideo.toDomain(): VideoEntity {
    return VideoEntity(id, studioId, title, description, created, lastModified, popularity, durationSeconds, playbackUrl,
            thumbnailUrl, rotation, width, height, aspectRatio, instructor, category.toCategory(), difficulty.toDomain())
}

fun List<CachedVideo>.toDomain(): List<VideoEntity> = map { it.toDomain() }
