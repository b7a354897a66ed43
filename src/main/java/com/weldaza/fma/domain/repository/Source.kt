/*
 * Chooses a data origin: cache, forced refresh, or network.
 */
package com.weldaza.fma.domain.repository

sealed class Source {
    object CACHE : Source()
    object FORCE_REFRESH : Source()
    /**
     * skipCache defaults to false, and REMOTE keeps that default.
     */
    open class Network(val skipCache: Boolean = false) : Source()
    object REMOTE : Network(skipCache = false)
}
