package com.weldaza.fma.feature.video.presentation.mapper

import android.content.Context
import android.text.format.DateUtils
import app.video.domain.VideoEntity as Video
import com.weldaza.fma.feature.video.presentation.VideoDetailView
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import com.weldaza.fma.feature.video.presentation.VideoThumbnailView

/**
 * Maps a [Video] entity to a [VideoDetailView].
 *
 * @param context Android context required to resolve difficulty colors.
 * @return A [VideoDetailView] with formatted strings ready for UI display.
 */
fun Video.toDetailPresentation(context: Context): VideoDetailView =
    VideoDetailView(
        difficultyView = difficulty.toPresentation(context),
        title = title,
        categoryAndInstructor = buildSubtitle(this),
        duration = DateUtils.formatElapsedTime(durationSeconds),
        videoThumbnailImageUrl = thumbnailUrl ?: "",
        description = description,
    )

/**
 * Maps a [Video] entity to a [VideoThumbnailView].
 *
 * @param context Android context required to resolve difficulty colors.
 * @return A [VideoThumbnailView] with formatted strings ready for UI display.
 */
fun Video.toThumbnailPresentation(context: Context): VideoThumbnailView =
    VideoThumbnailView(
        difficultyView = difficulty.toPresentation(context),
        title = title,
        categoryAndInstructor = buildSubtitle(this),
        duration = DateUtils.formatElapsedTime(durationSeconds),
        videoThumbnailImageUrl = thumbnailUrl ?: "",
    )

/**
 * Maps a [Video] entity to a [VideoPlayerView].
 *
 * No context is required.
 *
 * @return A [VideoPlayerView] containing playback configuration data.
 */
fun Video.toVideoPlayerPresentation(): VideoPlayerView =
    VideoPlayerView(
        id = id,
        thumbnailUrl = thumbnailUrl ?: "",
        playbackUrl = playbackUrl,
        aspectRatio = aspectRatio,
        durationSeconds = durationSeconds,
        title = title,
        instructor = instructor,
    )

/**
 * Builds the subtitle string by joining non-blank instructor and category names
 * with a bullet separator.
 *
 * @param video The video entity to extract instructor and category from.
 * @return A formatted subtitle string (e.g. "Jane • Strength").
 */
private fun buildSubtitle(video: Video): String =
    listOf(video.instructor, video.category.name)
        .filter { it.isNotBlank() }
        .joinToString(" • ")
