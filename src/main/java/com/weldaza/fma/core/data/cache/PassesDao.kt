/*
 * Room DAO for MembershipCache rows in the passes table. purge deletes every row.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.MembershipCache

@Dao
abstract class PassesDao : BaseDao<MembershipCache>() {

    @Query("DELETE FROM passes")
    abstract suspend fun purge()
}
