/*
 * Room row for a client's pass at a site, with its counts, dates and program.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by id in the passes table. The three dates are plain strings and program_type is free
 * text. The counts total_count and remaining sit beside the is_unlimited flag, and this class does
 * not tie the flag to them.
 */
@Entity(tableName = "passes")
data class MembershipCache(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "product_id") val productId: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "total_count") val totalCount: Int,
    @ColumnInfo(name = "remaining") val remaining: Int,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "expiration_date") val expireDate: String,
    @ColumnInfo(name = "activation_date") val activatedDate: String,
    @ColumnInfo(name = "payment_date") val paymentDate: String,
    @ColumnInfo(name = "is_unlimited") val isUnlimited: Boolean,
    @ColumnInfo(name = "program_id") val programId: Int,
    @ColumnInfo(name = "program_type") val programType: String,
    @ColumnInfo(name = "site_name") val siteName: String,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "client_id") val clientId: Long,
) : BaseCacheModel()
