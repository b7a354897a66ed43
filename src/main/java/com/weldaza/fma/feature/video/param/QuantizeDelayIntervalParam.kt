/*
 * Pairs a playback position with its duration, both as Long values.
 */
package com.weldaza.fma.feature.video.param

data class QuantizeDelayIntervalParam(val position: Long, val duration: Long)
