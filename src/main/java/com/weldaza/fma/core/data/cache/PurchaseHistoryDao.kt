/*
 * Room DAO for ContractCache rows in the purchase_history table. purge empties the whole table.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import com.weldaza.fma.core.data.cache.entities.ContractCache

@Dao
abstract class PurchaseHistoryDao : BaseDao<ContractCache>() {

    @Query("DELETE FROM purchase_history")
    abstract suspend fun purge()
}
