/*
 * Reads and writes per-video watch progress. getVideoState returns the row for a video id or null,
 * update inserts or replaces a row by video id, and deleteAll clears the table.
 */
package com.galrelor.videoplayer.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrelor.videoplayer.data.cache.entity.CachedVideoProgress

// The watch progress DAO
@Dao
abstract class SessionCache {

    @Query("SELECT * FROM video_progress WHERE video_id = :videoId")
    abstract suspend fun getVideoState(videoId: String): CachedVideoProgress?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(progress: CachedVideoProgress)

    @Query("DELETE FROM video_progress")
    abstract suspend fun deleteAll()
}
