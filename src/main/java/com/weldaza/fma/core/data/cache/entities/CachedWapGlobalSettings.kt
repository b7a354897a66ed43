/*
 * Room row of global settings: which visits and login options to show, and the video tab value.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by a single id. Each flag is a separate boolean column, and video_tab is free text whose
 * values this class does not restrict.
 */
@Entity(tableName = "wap_global_settings")
data class CachedWapGlobalSettings(
    @PrimaryKey @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "show_signed_in_visits_only") val showSignedInVisitsOnly: Boolean,
    @ColumnInfo(name = "show_visit_class_count") val showVisitClassCount: Boolean,
    @ColumnInfo(name = "defer_add_user") val deferAddUser: Boolean,
    @ColumnInfo(name = "hide_facebook_login") val hideFacebookLogin: Boolean,
    @ColumnInfo(name = "hide_apple_login") val hideAppleLogin: Boolean,
    @ColumnInfo(name = "hide_google_login") val hideGoogleLogin: Boolean,
    @ColumnInfo(name = "video_tab") val videoTab: String,
) : BaseCacheModel()
