/*
 * Room DAO that looks up one CachedVideoSource in the video_difficulty table by id, returning null
 * when absent, and bulk-inserts rows, replacing any with the same key.
 */
package com.galrelor.videoplayer.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrelor.videoplayer.data.cache.entity.CachedVideoSource

@Dao
abstract class DifficultyDao {

    @Query("SELECT * FROM video_difficulty WHERE id = :difficultyId")
    abstract suspend fun findDifficulty(difficultyId: String): CachedVideoSource?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(difficulties: List<CachedVideoSource>)
}
