/*
 * Maps a reported playback position to an unwatched, in-progress or completed state and saves it
 * in the video repository; a null parameter saves nothing.
 */
package com.weldaza.fma.feature.video.interactor

import app.video.domain.VideoRepository as VirtualWellnessRepository
import app.video.domain.VideoState
import com.weldaza.fma.domain.CoroutineInteractor
import com.weldaza.fma.feature.video.param.LastKnownVideoStateParam

class UpdateLastKnownVideoState(private val virtualWellnessRepository: VirtualWellnessRepository) : CoroutineInteractor<LastKnownVideoStateParam, Unit> {

    override suspend fun invoke(param: LastKnownVideoStateParam?) {
        param?.run {
            virtualWellnessRepository.updateVideoState(toVideoState())
        }
    }

    // Near the start counts as unwatched, near the end as completed, anything else keeps its position.
    private fun LastKnownVideoStateParam.toVideoState(): VideoState {
        // Branches are tried in order, so on short videos the unwatched window wins; with duration
        // 60_000, position 56_000 lies in 55_000..Int.MAX_VALUE and is completed.
        return when (videoPositionMillis) {
            in 0..STATE_UNWATCHED_DELTA -> VideoState.Unwatched(videoId = videoId)
            in (videoDurationMillis - STATE_COMPLETED_DELTA)..Int.MAX_VALUE -> VideoState.Completed(videoId = videoId)
            else -> VideoState.InProgress(videoId = videoId, progress = videoPositionMillis)
        }
    }

    companion object {
        /**
         * Both windows are in milliseconds, like the position they test.
         */
        private const val STATE_UNWATCHED_DELTA = 10_000
        private const val STATE_COMPLETED_DELTA = 5_000
    }
}
