/*
 * Maps a cached purchase item row to a UserSiteEntity with its id, site and client id.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.PurchaseItemCache
import com.weldaza.fma.domain.UserSiteEntity

fun PurchaseItemCache.toDomain() = UserSiteEntity(
    id,
    siteId,
    siteName,
    siteClientId
)
