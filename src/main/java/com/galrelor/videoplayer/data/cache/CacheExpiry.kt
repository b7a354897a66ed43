/*
 * Expiry is delegated entirely to BaseCache's isStale extension.
 */
package com.galrelor.videoplayer.data.cache

import com.weldaza.fma.core.data.cache.entities.BaseCache
import com.weldaza.fma.core.data.cache.entities.isStale

object CacheExpiry {
    fun isExpired(cache: BaseCache): Boolean = cache.isStale()
}
