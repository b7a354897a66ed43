/*
 * Room row for one gender option of a site.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Keyed by id and site_id together, so the same id can occur once per site; rank defaults to 0.
 */
@Entity(tableName = "genderOptions", primaryKeys = ["id", "site_id"])
data class CachedGenderOption(
    @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "gender_option_name") val name: String,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "is_system") val isSystem: Boolean,
    @ColumnInfo(name = "rank") val rank: Int = 0,
) : BaseCacheModel()
