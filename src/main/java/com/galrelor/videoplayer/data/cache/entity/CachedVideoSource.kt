package com.galrelor.videoplayer.data.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.weldaza.fma.core.data.cache.entities.BaseCacheModel

// The cached video difficulty
@Entity(tableName = "video_difficulty")
data class CachedVideoSource(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
) : BaseCacheModel()
