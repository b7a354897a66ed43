/*
 * Holds a video's id with its last playback position and duration in milliseconds.
 */
package com.weldaza.fma.feature.video.param

/**
 * Position and duration default to zero when not supplied.
 */
data class LastKnownVideoStateParam(
    val videoId: String,
    val videoPositionMillis: Long = 0,
    val videoDurationMillis: Long = 0
)
