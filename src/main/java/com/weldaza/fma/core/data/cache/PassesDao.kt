package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.MembershipCache
import com.weldaza.fma.core.data.cache.query.PagedOrderedCache
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PassesDao : BaseDao<MembershipCache>() {

    fun observePasses(query: PagedOrderedCache): Flow<List<MembershipCache>> = findPasses(
        ChainSQLiteQuery(
            "SELECT * FROM passes WHERE is_active=${if (query.isActive) 1 else 0} ${query.sorting.toSql()} " +
                "LIMIT ${query.pageSize} OFFSET ${query.currentPage * query.pageSize}"
        )
    )

    @RawQuery(observedEntities = [MembershipCache::class])
    protected abstract fun findPasses(sql: ChainSQLiteQuery): Flow<List<MembershipCache>>

    @Query("DELETE FROM passes")
    abstract suspend fun purge()
}
