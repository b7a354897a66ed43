/*
 * Room row for one entry of the purchase history.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates id when it is left at 0; sale_date is a Long and amount is kept as text.
 */
@Entity(tableName = "purchase_history")
data class ContractCache(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "sale_date") val date: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "amount") val amount: String,
) : BaseCacheModel()
