/*
 * Converts domain videos into Room CachedVideo rows by copying scalar fields in constructor order
 * and converting the nested category and difficulty with the extension functions below.
 */
package com.galrelor.videoplayer.data.cache.mapper

import app.video.domain.VideoEntity
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty
import com.galrelor.videoplayer.data.cache.entity.CachedDownload
import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import com.galrelor.videoplayer.data.cache.entity.CachedVideoSource

/**
 * Arguments are positional, so their order must match CachedVideo's constructor parameters, and
 * swapping two fields of the same type would still compile.
 */
fun VideoEntity.toCachedVideo() = CachedVideo(
    id,
    studioId,
    title,
    description,
    created,
    lastModified,
    popularity,
    durationSeconds,
    playbackUrl,
    thumbnailUrl,
    rotation,
    width,
    height,
    aspectRatio,
    instructor,
    category.toCachedDownload(),
    difficulty.toCachedCategory()
)

fun VideoDifficulty.toCachedCategory() = CachedVideoSource(
    id, name
)

fun VideoCategory.toCachedDownload() = CachedDownload(
    id, name, description
)

fun List<VideoEntity>.toCachedVideos(): List<CachedVideo> {
    return map { it.toCachedVideo() }
}
