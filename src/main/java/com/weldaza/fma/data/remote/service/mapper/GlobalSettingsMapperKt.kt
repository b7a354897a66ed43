/*
 * Maps server-side global settings into a GlobalSettingsEntity for a given owner, treating every
 * missing flag as false and a missing video tab setting as disabled.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.domain.GlobalSettingsEntity
import com.weldaza.fma.domain.VideoTab
import com.weldaza.fma.model.WapGlobalSettings

fun WapGlobalSettings.toDomain(ownerId: Int): GlobalSettingsEntity {
    return GlobalSettingsEntity(
        ownerId = ownerId,

        showSignedInVisitsOnly = showSignedInVisitsOnly ?: false,
        showVisitClassCount = showVisitClassCount ?: false,
        deferAddUser = deferAddUser ?: false,
        hideAppleLogin = hideAppleLogin ?: false,
        hideFacebookLogin = hideFacebookLogin ?: false,
        hideGoogleLogin = hideGoogleLogin ?: false,
        videoTab = parseVideoTab(videoTab ?: WapGlobalSettings.VIDEO_TAB_DISABLED_VALUE)
    )
}



/**
 * Known constants map directly; any other string is read as a site id, so a value such as 42 gives
 * SingleSite(42), while a non-numeric value falls back to Disabled.
 */
private fun parseVideoTab(videoTab: String): VideoTab = when (videoTab) {
    WapGlobalSettings.VIDEO_TAB_ALL_VALUE -> VideoTab.All
    WapGlobalSettings.VIDEO_TAB_DISABLED_VALUE -> VideoTab.Disabled
    else -> {
        val singleSiteId = videoTab.toLongOrNull()
        if (singleSiteId != null) VideoTab.SingleSite(singleSiteId) else VideoTab.Disabled
    }
}
