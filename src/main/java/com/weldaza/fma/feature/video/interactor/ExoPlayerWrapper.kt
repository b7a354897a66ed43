/*
 * Turns the ExoPlayer's playback state into a flow. Each collector first gets the current state,
 * then a new PlaybackState whenever play-when-ready or the playback state changes. Every value is
 * built by create from both fields, taking the unchanged one from the player.
 */
package com.weldaza.fma.feature.video.interactor

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.weldaza.fma.feature.video.domain.PlaybackState
import com.weldaza.fma.feature.video.state.create
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ExoPlayerWrapper(
    private val videoPlayer: ExoPlayer
) : GetVideoPlayerStateFlow {

    override fun invoke(param: Unit?): Flow<PlaybackState> = callbackFlow {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                trySend(create(videoPlayer.playWhenReady, state))
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                trySend(create(playWhenReady, videoPlayer.playbackState))
            }
        }
        // Sent before the listener is added, so a collector gets a state at once rather than only
        // after the next change.
        trySend(create(videoPlayer.playWhenReady, videoPlayer.playbackState))
        videoPlayer.addListener(listener)
        // The listener is removed when the collector cancels or the flow closes.
        awaitClose { videoPlayer.removeListener(listener) }
    }
}
