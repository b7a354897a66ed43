/*
 * Builds a cold flow that asks the repository for one page of remote videos and re-emits just the
 * video list from each upstream emission.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.FlowInteractor
import app.video.domain.VideoEntity
import app.video.domain.VideoSource
import app.video.domain.VideoRepository as VirtualWellnessRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/**
 * Get the new videos collection
 */
class GetNewVideosCollection(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : FlowInteractor<Unit, List<VideoEntity>> {
    override fun invoke(param: Unit?): Flow<List<VideoEntity>> {
        return flow {
            // The params are created inside the flow builder, so every new collector starts its
            // own request with a page size of five.
            val videoRequestParams =
                virtualWellnessRepository.createVideoRequestParams(pageSize = VIDEOS_SIZE)
            val videos =
                virtualWellnessRepository.getVideos(videoRequestParams, VideoSource.Remote())
            // From each upstream item only its first component is forwarded, and the rest is
            // dropped.
            videos.collect {
                emit(it.first)
            }
        }
    }

    companion object {
        const val VIDEOS_SIZE = 5
    }
}
