/*
 * Reads and stores cached gender options per site. Reads run composed SQL through a raw query that
 * observes CachedGenderOption, so the Flow emits again when that table changes. Writes map domain
 * options to cache rows and upsert them in one transaction.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.CachedGenderOption
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.GenderOption
import kotlinx.coroutines.flow.Flow

@Dao
abstract class GenderOptionsDao: BaseDao<CachedGenderOption>() {

    /**
     * siteId is written directly into the SQL text; the ordering clause comes from toSql and
     * defaults to rank.
     */
    fun getGenderOptions(
        siteId: Int,
        orderBy: List<Pair<String, Boolean>> = listOf("rank" to false),
    ): Flow<List<CachedGenderOption>> = findGenderOptions(
        ChainSQLiteQuery("SELECT * FROM genderOptions WHERE site_id=$siteId ${orderBy.toSql()}")
    )

    @RawQuery(observedEntities = [CachedGenderOption::class])
    protected abstract fun findGenderOptions(sql: ChainSQLiteQuery): Flow<List<CachedGenderOption>>

    suspend fun storeGenderOptions(genderOptions: List<GenderOption>) {
        upsert(genderOptions.map { it.toCache() })
    }

    companion object
}
