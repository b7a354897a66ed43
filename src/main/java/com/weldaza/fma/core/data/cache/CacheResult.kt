/*
 * Reports a cache lookup as Empty, Stale, or Available with the value.
 */
package com.weldaza.fma.core.data.cache

sealed class CacheResult<out T> {
    object Empty: CacheResult<Nothing>()
    object Stale: CacheResult<Nothing>()
    data class Available<T>(val value: T): CacheResult<T>()
}
