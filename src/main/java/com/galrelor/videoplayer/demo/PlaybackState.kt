/*
 * Sealed model of player states, each carrying playWhenReady; createPlaybackState builds them from
 * integer codes, and each subtype's toString gives a readable label.
 */
package com.galrelor.videoplayer.demo

/**
 * playWhenReady is open so each data class overrides it, which puts it into equals and toString.
 */
internal sealed class PlaybackState(open val playWhenReady: Boolean) {
    data class Idle(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun toString(): String = "Idle and playWhenReady = $playWhenReady"
    }

    data class Buffering(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun toString(): String = "Buffering and playWhenReady = $playWhenReady"
    }

    data class Ready(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun toString(): String = "Ready and playWhenReady = $playWhenReady"
    }

    data class Ended(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun toString(): String = "Ended and playWhenReady = $playWhenReady"
    }
}
