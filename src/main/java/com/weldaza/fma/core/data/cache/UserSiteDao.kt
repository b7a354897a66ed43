/*
 * Room DAO for PurchaseItemCache rows in the user_site table. clear deletes every row.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.PurchaseItemCache

@Dao
abstract class UserSiteDao : BaseDao<PurchaseItemCache>() {

    @Query("DELETE FROM user_site")
    abstract suspend fun clear()
}
