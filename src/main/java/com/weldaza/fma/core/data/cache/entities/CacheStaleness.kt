/*
 * Decides whether cached entries have outlived their validity window, which defaults to each
 * entry's own duration and unit.
 */
package com.weldaza.fma.core.data.cache.entities

import java.util.concurrent.TimeUnit
import kotlin.math.abs

fun BaseCache.isStale(
    duration: Long = validityDuration,
    timeUnit: TimeUnit = validityUnit): Boolean {
    val validLength = timeUnit.toMillis(duration)
    // Uses the absolute age, so a timestamp in the future also counts; for example, 5 minutes of
    // validity allows 300000 ms.
    return validLength < abs(timestamp - System.currentTimeMillis())
}

/**
 * True if any entry is stale; an empty collection is never stale.
 */
fun Collection<BaseCache>.isStale() : Boolean = if (isEmpty()) false else fold(false) { stale, cache -> stale or cache.isStale() }
