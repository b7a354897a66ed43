/*
 * Room row in user_site that pairs a site with the client id there.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by its own id, so a site_id can repeat across rows.
 */
@Entity(tableName = "user_site")
data class PurchaseItemCache(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "site_name") val siteName: String,
    @ColumnInfo(name = "site_client_id") val siteClientId: Int,
) : BaseCacheModel()
