/*
 * Fetches the stored state for one video ID from the repository and never returns null: a missing
 * parameter, missing ID or missing state each raise IllegalArgumentException.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.CoroutineInteractor
import com.weldaza.fma.feature.video.param.LastKnownVideoStateParam
import app.video.domain.VideoState as VideoStateEntity
import app.video.domain.VideoRepository as VirtualWellnessRepository

/**
 * Get the last known state of the video
 */
class GetLastKnownVideoState(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : CoroutineInteractor<LastKnownVideoStateParam, VideoStateEntity> {
    override suspend fun invoke(param: LastKnownVideoStateParam?): VideoStateEntity {
        // The null-ID case and the null-result case throw the same message, so callers cannot tell
        // them apart.
        return virtualWellnessRepository.getVideoState(
            param?.videoId ?: throw IllegalArgumentException("Missing parameter")
        ) ?: throw IllegalArgumentException("Missing parameter")
    }
}
