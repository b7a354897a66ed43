/*
 * Turns a player's integer state code and its playWhenReady flag into the matching PlaybackState
 * subtype.
 */
package com.galrelor.videoplayer.demo

// State codes: 1 idle, 2 buffering, 3 ready, 4 ended.
internal fun createPlaybackState(playWhenReady: Boolean, state: Int): PlaybackState {
    return when (state) {
        1 -> PlaybackState.Idle(playWhenReady)
        2 -> PlaybackState.Buffering(playWhenReady)
        3 -> PlaybackState.Ready(playWhenReady)
        4 -> PlaybackState.Ended(playWhenReady)
        else -> {
            // Codes outside 1 to 4 throw instead of falling back to a default state.
            throw IllegalStateException("Unknown state $state")
        }
    }
}
