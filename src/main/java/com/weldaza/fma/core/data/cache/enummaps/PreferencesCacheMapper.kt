/*
 * Copies global settings into a cache row keyed by owner id, copying the visit and
 * login-visibility flags and encoding the video tab as one string.
 */
package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.VideoTab

fun GlobalSettingsEntity.toCache() = CachedWapGlobalSettings(
    id = this.ownerId,
    showSignedInVisitsOnly = this.showSignedInVisitsOnly,
    showVisitClassCount = this.showVisitClassCount,
    deferAddUser = this.deferAddUser,
    hideFacebookLogin = this.hideFacebookLogin,
    hideAppleLogin = this.hideAppleLogin,
    hideGoogleLogin = this.hideGoogleLogin,
    videoTab = this.videoTab.toCache()
)

/**
 * A single site is stored as its id text, All as all and Disabled as disabled.
 */
fun VideoTab.toCache(): String = when (this) {
    is VideoTab.SingleSite -> this.siteId.toString()
    VideoTab.All -> "all"
    VideoTab.Disabled -> "disabled"
}
