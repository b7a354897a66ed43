/*
 * Builds a GlobalSettingsEntity from cached global settings. It copies the boolean flags directly
 * and parses the string videoTab setting into a VideoTab.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.VideoTab

fun CachedWapGlobalSettings.toDomain(): GlobalSettingsEntity {
    return GlobalSettingsEntity(
        id,
        showSignedInVisitsOnly,
        showVisitClassCount,
        deferAddUser,
        hideAppleLogin,
        hideFacebookLogin,
        hideGoogleLogin,
        toRenewalState(videoTab),
    )
}

/**
 * Matching is exact and case-sensitive, so "All" falls through to the numeric branch and ends up
 * Disabled.
 */
private fun toRenewalState(s: String): VideoTab {
    return when (s) {
        "all" -> VideoTab.All
        "disabled" -> VideoTab.Disabled
        else -> {
            // any other value is read as a single site id
            val siteId = s.toLongOrNull()
            // A value that is not a valid Long, such as "abc", yields Disabled instead of
            // throwing; "42" yields SingleSite(42).
            siteId?.let { VideoTab.SingleSite(siteId) } ?: VideoTab.Disabled
        }
    }
}
