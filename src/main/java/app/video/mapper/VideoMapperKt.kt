/*
 * Converts reference-data videos into VideoEntity values. The id, user-supplied metadata, pipeline
 * metadata, source info and a playback url are required: checkNotNull throws IllegalStateException
 * when one is absent. Other fields fall back to empty strings, zero, the current time, the default
 * category or any difficulty. Category and difficulty are resolved through the dao, which is why
 * these functions suspend. The list extension maps each video on its own, logs any failure and
 * leaves null in that slot, so the output keeps the input's size and order.
 */
package app.video.mapper

import app.referencedata.PipelineGeneratedMetadata
import app.referencedata.Video
import app.video.domain.AggregateCategoryDao
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty
import app.video.domain.VideoEntity
import java.util.Date
import timber.log.Timber

/**
 * Divides width by height, so 1920 and 1080 give about 1.78. It returns zero when either side is
 * missing or not positive, which also avoids dividing by zero.
 */
private fun getAspectRatio(generated: PipelineGeneratedMetadata): Float {
    return if (generated.aspectWidth != null && generated.aspectHeight != null &&
        generated.aspectWidth > 0 && generated.aspectHeight > 0
    ) {
        (generated.aspectWidth.toFloat() / generated.aspectHeight)
    } else 0f
}

suspend fun toVideoEntity(
    video: Video,
    studioId: Long,
    dao: AggregateCategoryDao
): VideoEntity {
    val id = checkNotNull(video.id) {
        "Video id is a required field"
    }

    val userSupplied = checkNotNull(video.userSuppliedMetadata) {
        "Video $id was missing userSuppliedMetaData"
    }

    val metadata = checkNotNull(video.pipelineGeneratedMetadata) {
        "Video $id was missing pipelineGeneratedMetaData"
    }

    val sourceInfo = checkNotNull(video.sourceMediaInfo) {
        "Video $id was missing sourceMediaInfo"
    }

    // Tries url first, then fallbackUrl, then the first entry of urls.
    val url = checkNotNull(
        metadata.url ?: metadata.fallbackUrl ?: metadata.urls?.first()
    ) {
        "Video $id has no usable playback url"
    }

    return VideoEntity(
        id = id,
        studioId = studioId,
        title = userSupplied.title ?: "",
        description = userSupplied.description ?: "",
        created = video.created ?: Date(),
        lastModified = video.lastModified ?: Date(),
        popularity = video.popularity ?: 0,
        durationSeconds = sourceInfo.durationSeconds ?: 0,
        playbackUrl = url,
        instructor = metadata.instructors?.firstOrNull() ?: "",
        thumbnailUrl = metadata.thumbnailUrl ?: "",
        width = metadata.width ?: 0,
        height = metadata.height ?: 0,
        aspectRatio = getAspectRatio(metadata),
        rotation = userSupplied.rotation ?: "",
        category = userSupplied.categoryId?.let {
            dao.findCategory(it)
        } ?: VideoCategory.DefaultCategory,
        difficulty = userSupplied.difficultyId?.let {
            dao.findDifficulty(it)
        } ?: VideoDifficulty.AnyDifficulty
    )
}

// Videos that fail to map are logged and mapped to null.
suspend fun List<Video>.toVideoEntities(studioId: Long, dao: AggregateCategoryDao) =
    map {
        try {
            toVideoEntity(it, studioId, dao)
        } catch (e: Throwable) {
            Timber.w(e)
            null
        }
    }
