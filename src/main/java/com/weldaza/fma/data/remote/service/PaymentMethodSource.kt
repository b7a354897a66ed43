/*
 * Declares suspending payment calls that list a client's payment methods, check one method by its
 * Long id, and read a balance.
 */
package com.weldaza.fma.data.remote.service

import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

interface PaymentMethodSource {

    // ======================================
    // Payments
    // ======================================
    suspend fun getPaymentMethods(clientId: Int): List<PaymentMethod>?

    suspend fun checkPaymentMethod(methodId: Long): Boolean

    /**
     * Unlike the other two calls, this takes no client or method id, and it may return null.
     */
    suspend fun getBalance(): BigDecimal?
}
