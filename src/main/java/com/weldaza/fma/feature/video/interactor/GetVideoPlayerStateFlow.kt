package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.feature.video.domain.PlaybackState
import kotlinx.coroutines.flow.Flow

/**
 * The playback state of the video player, as it changes.
 */
interface GetVideoPlayerStateFlow {

    operator fun invoke(param: Unit? = null): Flow<PlaybackState>
}
