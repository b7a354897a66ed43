/*
 * Copies a user-site link, with its site name and per-site client id, into a PurchaseItemCache
 * row.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.PurchaseItemCache
import com.weldaza.fma.domain.UserSiteEntity

fun UserSiteEntity.toCache() = PurchaseItemCache(
    id = this.id,
    siteId = this.siteId,
    siteName = this.siteName,
    siteClientId = this.siteClientId
)
