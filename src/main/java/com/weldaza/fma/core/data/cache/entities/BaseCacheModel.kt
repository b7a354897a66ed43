/*
 * Base for Room cache rows, stamping each with its construction time in the timestamp column.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo

abstract class BaseCacheModel(
    @ColumnInfo(name = "timestamp")
    override var timestamp: Long = System.currentTimeMillis()
) : BaseCache {
    companion object
}
