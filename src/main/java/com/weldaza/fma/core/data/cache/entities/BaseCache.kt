/*
 * Cache rows carry a timestamp and a validity period, which is one day unless overridden.
 */
package com.weldaza.fma.core.data.cache.entities

import java.util.concurrent.TimeUnit

interface BaseCache {
    var timestamp: Long
    val validityDuration: Long get() = 1
    val validityUnit: TimeUnit get() = TimeUnit.DAYS
}
