/*
 * Clears the video repository by purging everything and then deleting studio videos, in that
 * order, suspending until both calls finish.
 */
package com.weldaza.fma.feature.video.interactor

import app.video.domain.VideoRepository
import com.weldaza.fma.domain.CoroutineInteractor

internal class ReloadVideoCollection(
    private val virtualWellnessRepository: VideoRepository
) : CoroutineInteractor<Unit, Unit> {

    override suspend fun invoke(param: Unit?) {
        virtualWellnessRepository.purgeAll()
        virtualWellnessRepository.deleteStudioVideos()
    }
}
