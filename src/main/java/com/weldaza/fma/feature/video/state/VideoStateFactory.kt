/*
 * Maps ExoPlayer's integer playback state and its play-when-ready flag onto the domain
 * PlaybackState subtypes, passing the flag into each one. An integer outside the four
 * Player.STATE_ constants throws IllegalStateException instead of returning a default.
 */
package com.weldaza.fma.feature.video.state

import com.weldaza.fma.feature.video.domain.PlaybackState
import com.weldaza.fma.feature.video.domain.PlaybackState.Buffering
import com.weldaza.fma.feature.video.domain.PlaybackState.Ended
import com.weldaza.fma.feature.video.domain.PlaybackState.Idle
import com.weldaza.fma.feature.video.domain.PlaybackState.Ready
import com.google.android.exoplayer2.Player

fun create(
    playWhenReady: Boolean,
    @Player.State playbackState: Int
): PlaybackState {
    return when (playbackState) {
        Player.STATE_IDLE -> {
            Idle(playWhenReady)
        }
        Player.STATE_BUFFERING -> {
            Buffering(playWhenReady)
        }
        Player.STATE_READY -> {
            Ready(playWhenReady)
        }
        Player.STATE_ENDED -> {
            Ended(playWhenReady)
        }
        else -> {
            // A value that matches none of the constants, such as 99, ends up here with the
            // message "Unknown state 99".
            throw IllegalStateException(
                "Unknown state $playbackState"
            )
        }
    }
}
