package com.weldaza.fma.feature.video.domain

import app.video.domain.VideoEntity
import app.video.domain.VideoRepository
import kotlinx.coroutines.flow.Flow

/**
 * Reads a video from the cache, falling back to the remote catalogue.
 */
class VideoCache(
    private val videoRepository: VideoRepository
) : GetVideoDetails {

    override fun invoke(param: String?): Flow<VideoEntity> =
        videoRepository.getVideo(param ?: throw IllegalArgumentException("Missing video id"))
}
