/*
 * Room DAO over the video table that watches one video by id, runs video queries built at runtime,
 * and inserts or deletes rows. findVideos and findVideosPaged unpack VideoRequestParams into
 * videoQuery and hand its SimpleSQLiteQuery to the protected raw-query methods. Those methods list
 * the video entity as observed, so Room re-runs the Flow or invalidates the paging source whenever
 * video rows change.
 */
package com.galrelor.videoplayer.data.cache

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.remote.VideoRequestParams
import app.video.domain.SortBy
import app.video.domain.VideoCategory
import app.video.domain.VideoDifficulty
import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import com.galrelor.videoplayer.data.cache.mapper.toVideoOrder
import com.weldaza.fma.core.data.cache.toSql
import kotlinx.coroutines.flow.Flow

// The video DAO
@Dao
abstract class PlaylistCache {

    @Query("SELECT * FROM video WHERE id = :id")
    abstract fun getVideo(id: String): Flow<CachedVideo?>

    fun findVideos(params: VideoRequestParams): Flow<List<CachedVideo>> = with(params) {
        // A page size of zero or less becomes a null limit, so no LIMIT or OFFSET is added and
        // every matching row comes back. A page size of 20 with offset 40 adds LIMIT 20 OFFSET 40.
        findVideos(videoQuery(studioId, category, difficulty, sortOrder, pageSize.takeIf { it > 0 }, offset))
    }

    fun findVideosPaged(params: VideoRequestParams): DataSource.Factory<Int, CachedVideo> = with(params) {
        // No limit is passed here, so the paging source does its own windowing.
        findVideosPaged(videoQuery(studioId, category, difficulty, sortOrder))
    }

    /**
     * Room cannot read table names out of raw SQL, so observedEntities tells it which table to
     * watch.
     */
    @RawQuery(observedEntities = [CachedVideo::class])
    protected abstract fun findVideos(query: SupportSQLiteQuery): Flow<List<CachedVideo>>

    @RawQuery(observedEntities = [CachedVideo::class])
    protected abstract fun findVideosPaged(query: SupportSQLiteQuery): DataSource.Factory<Int, CachedVideo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(video: CachedVideo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(videos: List<CachedVideo>)

    @Query("DELETE FROM video WHERE studio_id = :studioId AND category_id = :categoryId")
    abstract suspend fun deleteVideosInCategory(studioId: Long, categoryId: String)

    @Query("DELETE FROM video WHERE studio_id = :studioId")
    abstract suspend fun deleteVideos(studioId: Long)

    @Query("DELETE FROM video")
    abstract suspend fun deleteAll()

    // The videos of a studio, narrowed to a category and a difficulty unless they are the "any" ones
    protected fun videoQuery(
        studioId: Long,
        category: VideoCategory,
        difficulty: VideoDifficulty,
        sortOrder: List<Pair<SortBy, Boolean>>,
        limit: Int? = null,
        offset: Int = 0,
    ): SupportSQLiteQuery {
        // Arguments are appended in the same order as their ? placeholders. With AnyCategory and a
        // real difficulty, the SQL ends in studio_id = ? AND difficulty_id = ?, and args hold the
        // studio id and then the difficulty id.
        val args = mutableListOf<Any>(studioId)
        var sql = "SELECT * FROM video WHERE studio_id = ?"
        if (category != VideoCategory.AnyCategory) {
            sql += " AND category_id = ?"
            args += category.id
        }
        if (difficulty != VideoDifficulty.AnyDifficulty) {
            sql += " AND difficulty_id = ?"
            args += difficulty.id
        }
        sql += " " + sortOrder.map { (sortBy, ascending) -> sortBy.toVideoOrder(ascending) }.toSql()
        // Limit and offset are Ints written into the SQL text rather than bound, and the offset is
        // used only when a limit is given.
        if (limit != null) sql += " LIMIT $limit OFFSET $offset"
        return SimpleSQLiteQuery(sql, args.toTypedArray())
    }
}
