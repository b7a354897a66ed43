/*
 * Room row for one payment method, keyed by id. It holds billing, card and balance details plus
 * the site it belongs to.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "payment_method")
data class CachedPaymentMethod(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "billing_id") val billingId: Long,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "brand") val brand: String,
    @ColumnInfo(name = "last_digits") val lastDigits: String,
    @ColumnInfo(name = "expiration_date") val expirationDate: String,
    @ColumnInfo(name = "id2") val id2: String,
    @ColumnInfo(name = "balance") val balance: String,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "site_name") val studioName: String,
) : BaseCacheModel() {
    /**
     * Alias of id, which is the key that deleteByUniqueId matches on.
     */
    val uniqueId: String get() = id
}
