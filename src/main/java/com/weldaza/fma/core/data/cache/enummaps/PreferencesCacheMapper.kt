package com.weldaza.fma.core.data.cache.enummaps

import com.weldaza.fma.core.data.cache.entities.CachedWapGlobalSettings
import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.VideoTab

fun GlobalSettingsEntity.toCache() = CachedWapGlobalSettings(
    ownerId = this.ownerId,
    showSignedInVisitsOnly = this.showSignedInVisitsOnly,
    showVisitClassCount = this.showVisitClassCount,
    isDeferAddUser = this.isDeferAddUser,
    isHideFacebookLogin = this.isHideFacebookLogin,
    isHideAppleLogin = this.isHideAppleLogin,
    isHideGoogleLogin = this.isHideGoogleLogin,
    videoTab = this.videoTab.toCache()
)

fun VideoTab.toCache(): String = when (this) {
    is VideoTab.SingleSite -> this.siteId.toString()
    VideoTab.All -> "all"
    VideoTab.Disabled -> "disabled"
}
