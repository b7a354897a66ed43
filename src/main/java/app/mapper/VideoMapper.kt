package app.mapper

import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import app.video.domain.Video

fun CachedVideo.toDomain(): Video {
    return Video(id, studioId, title, description, createdAt, instructorName, playbackUrl,
            duration, modifiedAt, thumbnailUrl, previewUrl, videoUrl, featured, bookmarked, imageUrl, category.toCategory(), difficulty.toDomain())
}

fun List<CachedVideo>.toDomain(): List<Video> = map { it.toDomain() }
