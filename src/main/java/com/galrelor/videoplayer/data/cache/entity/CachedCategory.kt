package com.galrelor.videoplayer.data.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

// A category as a studio offers it, with its number of videos
@Entity(tableName = "studio_category", primaryKeys = ["studio_id", "category_id"])
data class CachedCategory(
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "count") val videoCount: Int,
)
