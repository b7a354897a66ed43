package com.weldaza.fma.core.domain.service

/**
 * Where a repository reads from: the cache, or the network (optionally without writing the cache).
 */
sealed class Source {
    object CacheSource : Source()
    open class RemoteSource(val skipCache: Boolean = false) : Source()
    object NetworkSource : RemoteSource()
    class MBISkipCachingSource(val skipUpdatingCache: Boolean = true) : RemoteSource(skipUpdatingCache)
}
