/*
 * Room DAO for cached payment methods. observePaymentMethods builds a site-filtered, ordered raw
 * query and returns a Flow that Room re-runs when payment_method changes. insertAll converts
 * domain methods before upserting them.
 */
package com.weldaza.fma.core.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import com.weldaza.fma.core.data.cache.entities.CachedPaymentMethod
import com.weldaza.fma.core.data.cache.enummaps.toCache
import com.weldaza.fma.domain.PaymentMethod2
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PaymentMethodDao : BaseDao<CachedPaymentMethod>() {

    fun observePaymentMethods(
        siteId: Int,
        orderBy: List<OrderBy> = emptyList(),
    ): Flow<List<CachedPaymentMethod>> = findPaymentMethods(
        ChainSQLiteQuery("SELECT * FROM payment_method WHERE site_id=$siteId ${orderBy.toSql()}")
    )

    @RawQuery(observedEntities = [CachedPaymentMethod::class])
    protected abstract fun findPaymentMethods(sql: ChainSQLiteQuery): Flow<List<CachedPaymentMethod>>

    /**
     * Matches the id column, which CachedPaymentMethod also exposes as uniqueId.
     */
    @Query("DELETE FROM payment_method WHERE id = :uniqueId")
    abstract suspend fun deleteByUniqueId(uniqueId: String)

    @Query("DELETE FROM payment_method")
    abstract suspend fun clear()

    suspend fun clearAll() = clear()

    /**
     * Methods whose toCache returns null are dropped before upsert.
     */
    suspend fun insertAll(paymentMethods: List<PaymentMethod2>) = upsert(paymentMethods.mapNotNull { it.toCache() })
}
