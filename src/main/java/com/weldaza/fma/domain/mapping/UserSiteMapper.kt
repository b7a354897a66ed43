package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.UserSite2
import com.galrelor.domain.UserSite

fun UserSite.toDomain(): UserSite2 {
    return UserSite2(
        id = id,
        siteId = siteId,
        siteName = siteName,
        siteClientId = siteClientId,
    )
}
