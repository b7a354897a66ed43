/*
 * Models a player's state as one of four variants, each carrying the playWhenReady flag, with a
 * toString that names the variant and the flag.
 */
package com.weldaza.fma.feature.video.domain

/**
 * Each data class overrides the open property, so its equals, hashCode and copy include the flag.
 */
sealed class PlaybackState(open val playWhenReady: Boolean) {
    abstract fun isPlaying(): Boolean

    data class Buffering(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun isPlaying() = false
        override fun toString() = "Buffering and playWhenReady = $playWhenReady"
    }

    data class Ready(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        /**
         * Only Ready can report playing, and only when playWhenReady is true; Buffering, Idle and
         * Ended return false whatever the flag.
         */
        override fun isPlaying() = playWhenReady
        override fun toString() = "Ready and playWhenReady = $playWhenReady"
    }

    data class Idle(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun isPlaying() = false
        override fun toString() = "Idle and playWhenReady = $playWhenReady"
    }

    data class Ended(override val playWhenReady: Boolean) : PlaybackState(playWhenReady) {
        override fun isPlaying() = false
        override fun toString() = "Ended and playWhenReady = $playWhenReady"
    }

}
