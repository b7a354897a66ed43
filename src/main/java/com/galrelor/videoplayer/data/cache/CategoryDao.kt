/*
 * Room DAO for the video_category table, whose rows map to CachedDownload; results are ordered by
 * name, and insertAll replaces any row whose key already exists.
 */
package com.galrelor.videoplayer.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galrelor.videoplayer.data.cache.entity.CachedDownload

@Dao
abstract class CategoryDao {

    @Query("SELECT * FROM video_category ORDER BY name")
    abstract suspend fun getAllCategories(): List<CachedDownload>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM video_category WHERE id = :categoryId")
    abstract suspend fun findCategory(categoryId: String): CachedDownload?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(categories: List<CachedDownload>)
}
