/*
 * Room row for a location, with its site, place names and favourite flag.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key id is separate from location_id and site_id, so one location id can appear in
 * several rows, for example under different sites.
 */
@Entity(tableName = "wap_location")
data class CachedWapLocation(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "location_name") val locationName: String,
    @ColumnInfo(name = "country") val country: String,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "state") val state: String,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "location_id") val locationId: Long,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean,
) : BaseCacheModel()
