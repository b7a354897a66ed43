package com.galrelor.videoplayer.data.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.weldaza.fma.core.data.cache.entities.BaseCacheModel

// The cached video category
@Entity(tableName = "video_category")
data class CachedDownload(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "description") val description: String,
) : BaseCacheModel()
