package com.weldaza.fma.feature.video.domain

import app.video.domain.VideoEntity
import kotlinx.coroutines.flow.Flow

/**
 * The details of the video with the given id.
 */
interface GetVideoDetails {

    operator fun invoke(param: String? = null): Flow<VideoEntity>
}
