/*
 * Converts an API user site into UserSiteEntity, changing id with toLong and siteClientId with
 * toInt.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.UserSiteEntity
import com.galrelor.domain.UserSite

fun UserSite.toDomain(): UserSiteEntity {
    return UserSiteEntity(
        id = id.toLong(),
        siteId = siteId,
        siteName = siteName,
        siteClientId = siteClientId.toInt(),
    )
}
