/*
 * Room row for one video's watch progress. It is keyed by video id and holds a watch status and a
 * Long progress value.
 */
package com.galrelor.videoplayer.data.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_progress")
data class CachedVideoProgress(
    @PrimaryKey @ColumnInfo(name = "video_id") val videoId: String,
    @ColumnInfo(name = "watch_status") val watchStatus: WatchStatus,
    @ColumnInfo(name = "progress") val progress: Long,
) {
    enum class WatchStatus { UNWATCHED, IN_PROGRESS, COMPLETED }
}
