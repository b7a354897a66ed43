/*
 * Emits the player's playback position as a flow that follows the playback state flow. Each new
 * state replaces the previous inner flow. While playing, it reads the position in a loop, and
 * QuantizeDelayInterval sets each wait from the last position and the duration. Buffering and
 * paused states emit the current position once, Ended emits the duration once, and any other state
 * emits nothing.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.video.domain.PlaybackState
import com.weldaza.fma.feature.video.param.QuantizeDelayIntervalParam
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal class GetVideoPlayerPositionFlow(
    private val videoPlayer: ExoPlayer,
    private val getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
    private val quantizeDelayInterval: QuantizeDelayInterval
) : FlowInteractor<Unit, Long> {

    /**
     * distinctUntilChanged keeps a repeated equal state from restarting the polling loop.
     * flatMapLatest cancels the running inner flow whenever a different state arrives, which is
     * what stops the active loop.
     */
    override fun invoke(param: Unit?): Flow<Long> = getVideoPlayerStateFlow().distinctUntilChanged().flatMapLatest { playbackState ->
        when (playbackState) {
            is PlaybackState.Buffering -> getPausedPositionFlow()
            is PlaybackState.Ready -> if (playbackState.isPlaying()) {
                getActivePositionFlow()
            } else {
                getPausedPositionFlow()
            }
            is PlaybackState.Ended -> getCompletedPositionFlow()
            else -> getNoPositionFlow()
        }
    }

    private fun getActivePositionFlow(): Flow<Long> = channelFlow {
        // The channel check is repeated after each delay, so a closed channel ends the loop
        // without another send.
        if (isClosedForSend) return@channelFlow
        var playerPosition = videoPlayer.currentPosition
        send(playerPosition)
        while (true) {
            // For example, position 1300 and duration 10000 give a 700 ms wait, so the next read
            // lands near 2000.
            val queryPeriod = quantizeDelayInterval(
                param = QuantizeDelayIntervalParam(
                    position = playerPosition,
                    duration = videoPlayer.duration
                )
            )
            delay(queryPeriod)
            if (isClosedForSend) return@channelFlow

            playerPosition = videoPlayer.currentPosition
            send(playerPosition)
        }
    }

    private fun getPausedPositionFlow(): Flow<Long> {
        // The position is read when the state arrives, not when the flow is collected.
        val position = videoPlayer.currentPosition
        return flowOf(position)
    }

    private fun getCompletedPositionFlow(): Flow<Long> {
        val position = videoPlayer.duration
        return flowOf(position)
    }

    private fun getNoPositionFlow(): Flow<Long> = emptyFlow()
}
