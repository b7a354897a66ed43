/*
 * Deletes the studio videos that belong to one category, identified by the parameter's categoryId,
 * through the video repository.
 */
package com.weldaza.fma.feature.video.interactor

import app.video.domain.VideoRepository
import com.weldaza.fma.domain.CoroutineInteractor
import com.weldaza.fma.feature.video.param.ReloadVideosInCategoryParam

internal class ReloadVideosInCategory(
    private val virtualWellnessRepository: VideoRepository
) : CoroutineInteractor<ReloadVideosInCategoryParam, Unit> {

    override suspend fun invoke(param: ReloadVideosInCategoryParam?) {
        // A null parameter throws IllegalArgumentException, with no message, before the repository
        // is touched.
        param ?: throw IllegalArgumentException()
        virtualWellnessRepository.deleteStudioVideosInCategory(param.categoryId)
    }
}
