/*
 * Shared insert-or-update for Room DAOs: upsert inserts while ignoring conflicts and, when the row
 * was skipped, updates it by primary key instead.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update
import com.weldaza.fma.core.data.cache.entities.BaseCache

abstract class BaseDao<T: BaseCache> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(obj: T): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun update(obj: T): Int

    open suspend fun upsert(obj: T) {
        // An ignored insert returns -1, meaning the row already exists
        val id: Long = insert(obj)
        if (id == -1L) update(obj)
    }

    /**
     * The transaction makes a list upsert commit together, so earlier items roll back if one
     * throws.
     */
    @Transaction
    open suspend fun upsert(objs: List<T>) {
        objs.forEach { upsert(it) }
    }
}
