/*
 * Room DAO for the cached user. user emits the first row, or null when the table is empty.
 * saveUser converts a Client2 and upserts it, and clear empties the table.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.CachedUserEntity
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.Client2
import kotlinx.coroutines.flow.Flow

@Dao
abstract class UserDao : BaseDao<CachedUserEntity>() {

    @get:Query("SELECT * FROM user LIMIT 1")
    abstract val user: Flow<CachedUserEntity?>

    @Query("DELETE FROM user")
    abstract suspend fun clear()

    suspend fun saveUser(user: Client2) = upsert(user.toCache())
}
