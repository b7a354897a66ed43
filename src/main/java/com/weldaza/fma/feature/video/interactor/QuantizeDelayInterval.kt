/*
 * Computes how long to wait before the next position sample so that samples fall on whole
 * multiples of the desired interval. Near the end of the video, it waits only for the remaining
 * time. Every result except the null-param fallback is at least the tolerance.
 */
package com.weldaza.fma.feature.video.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.feature.video.param.QuantizeDelayIntervalParam

internal class QuantizeDelayInterval constructor(
    private val desiredInterval: Long = DesiredInterval,
    private val intervalTolerance: Long = Tolerance
) : Interactor<QuantizeDelayIntervalParam, Long> {

    // Picks a delay that lands the next position update on a whole multiple of the desired interval.
    override fun invoke(param: QuantizeDelayIntervalParam?): Long {
        return if (param != null) {
            with(param) {
                var interval = when {
                    position <= 0 -> desiredInterval
                    // For example, position 400 gives 600.
                    position < desiredInterval -> desiredInterval - position
                    else -> {
                        val remaining = duration - position
                        when {
                            // When 1000 ms or less remains, the wait is the remaining time, so the
                            // last sample lands at the duration.
                            remaining <= desiredInterval -> remaining
                            // A position within the tolerance on either side of a boundary, such
                            // as 2010 or 2980, waits a full interval instead of a tiny step.
                            position % desiredInterval <= intervalTolerance -> desiredInterval
                            position % desiredInterval >= desiredInterval - intervalTolerance -> desiredInterval
                            else -> desiredInterval - (position % desiredInterval)
                        }
                    }
                }

                // A zero or negative result, such as a position past the duration, becomes 25 ms.
                interval = interval.coerceAtLeast(intervalTolerance)
                interval
            }
        } else {
            desiredInterval
        }
    }

    private companion object {
        const val DesiredInterval = 1000L
        const val Tolerance = 25L
    }
}
