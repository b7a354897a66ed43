package com.weldaza.fma.model

import java.io.Serializable

/**
 * Settings the studio's WAP account sets for every location (the "settings" of check_user).
 * [videoTab] is [VIDEO_TAB_ALL_VALUE], [VIDEO_TAB_DISABLED_VALUE] or the id of the one site whose videos show.
 */
data class WapGlobalSettings(
    val showSignedInVisitsOnly: Boolean? = null,
    val showVisitClassCount: Boolean? = null,
    val deferAddUser: Boolean? = null,
    val hideAppleLogin: Boolean? = null,
    val hideFacebookLogin: Boolean? = null,
    val hideGoogleLogin: Boolean? = null,
    val videoTab: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
        const val VIDEO_TAB_ALL_VALUE = "all"
        const val VIDEO_TAB_DISABLED_VALUE = "disabled"
        val DEFAULT = WapGlobalSettings(false, false, false, false, false, false, VIDEO_TAB_DISABLED_VALUE)
    }
}
