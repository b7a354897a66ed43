/*
 * Room DAO for studio categories. getCategories and findCollections run the same studio-filtered,
 * ordered SELECT on studio_category but map the rows to different types: a Flow of
 * CachedStudioCategory or a paging factory of CachedVideoCollection. insertAll writes
 * CachedCategory rows and replaces them on key conflicts. The two deletes clear either one studio
 * or the whole table.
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
import com.galrelor.videoplayer.data.cache.entity.CachedCategory
import com.galrelor.videoplayer.data.cache.entity.CachedDownload
import com.galrelor.videoplayer.data.cache.entity.CachedStudioCategory
import com.galrelor.videoplayer.data.cache.entity.CachedVideo
import com.galrelor.videoplayer.data.cache.entity.CachedVideoCollection
import com.weldaza.fma.core.data.cache.OrderBy
import com.weldaza.fma.core.data.cache.toSql
import kotlinx.coroutines.flow.Flow

// The studio category DAO
@Dao
abstract class ResourceCache {

    /**
     * The studio id is bound to the ? placeholder, while the ordering text is appended after the
     * WHERE clause.
     */
    fun getCategories(studioId: Long, order: List<OrderBy>): Flow<List<CachedStudioCategory>> =
        findCategories(SimpleSQLiteQuery("SELECT * FROM studio_category WHERE studio_id = ? ${order.toSql()}", arrayOf(studioId)))

    fun findCollections(studioId: Long, order: List<OrderBy>): DataSource.Factory<Int, CachedVideoCollection> =
        findCollections(SimpleSQLiteQuery("SELECT * FROM studio_category WHERE studio_id = ? ${order.toSql()}", arrayOf(studioId)))

    /**
     * Room re-runs this Flow when category or download rows change.
     */
    @RawQuery(observedEntities = [CachedCategory::class, CachedDownload::class])
    protected abstract fun findCategories(query: SupportSQLiteQuery): Flow<List<CachedStudioCategory>>

    /**
     * This factory also observes CachedVideo, so changes to video rows invalidate the collection
     * pages too.
     */
    @RawQuery(observedEntities = [CachedCategory::class, CachedDownload::class, CachedVideo::class])
    protected abstract fun findCollections(query: SupportSQLiteQuery): DataSource.Factory<Int, CachedVideoCollection>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(categories: List<CachedCategory>)

    @Query("DELETE FROM studio_category WHERE studio_id = :studioId")
    abstract suspend fun deleteCategories(studioId: Long)

    @Query("DELETE FROM studio_category")
    abstract suspend fun deleteAll()
}
