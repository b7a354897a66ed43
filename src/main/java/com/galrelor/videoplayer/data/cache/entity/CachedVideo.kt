/*
 * Room row for a cached video, one per id, with its category and difficulty stored inline.
 */
package com.galrelor.videoplayer.data.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Embedding flattens the CachedDownload and CachedVideoSource fields into this table under the
 * prefixes category_ and difficulty_, so the category's id becomes column category_id and its name
 * category_name. These values are copies, so the video table holds no reference to the
 * video_category or video_difficulty tables.
 */
@Entity(tableName = "video")
data class CachedVideo(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "created") val created: Date,
    @ColumnInfo(name = "last_modified") val lastModified: Date,
    @ColumnInfo(name = "popularity") val popularity: Int,
    @ColumnInfo(name = "duration_seconds") val durationSeconds: Long,
    @ColumnInfo(name = "playback_url") val playbackUrl: String,
    @ColumnInfo(name = "thumbnail_url") val thumbnailUrl: String?,
    @ColumnInfo(name = "rotation") val rotation: String,
    @ColumnInfo(name = "width") val width: Int,
    @ColumnInfo(name = "height") val height: Int,
    @ColumnInfo(name = "aspect_ratio") val aspectRatio: Float,
    @ColumnInfo(name = "instructor") val instructor: String,
    @Embedded(prefix = "category_") val category: CachedDownload,
    @Embedded(prefix = "difficulty_") val difficulty: CachedVideoSource,
)
