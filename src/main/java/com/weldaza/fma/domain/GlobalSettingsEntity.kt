/*
 * Per-owner app settings. Every flag defaults to false and the video tab defaults to Disabled, so
 * only ownerId must be given.
 */
package com.weldaza.fma.domain

data class GlobalSettingsEntity(
    val ownerId: Int,
    val showSignedInVisitsOnly: Boolean = false,
    val showVisitClassCount: Boolean = false,
    val deferAddUser: Boolean = false,
    val hideAppleLogin: Boolean = false,
    val hideFacebookLogin: Boolean = false,
    val hideGoogleLogin: Boolean = false,
    val videoTab: VideoTab = VideoTab.Disabled
)
