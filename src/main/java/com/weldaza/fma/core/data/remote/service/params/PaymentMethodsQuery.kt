/*
 * Wraps a single site id as a query parameter object.
 */
package com.weldaza.fma.core.data.remote.service.params

data class PaymentMethodsQuery(
    val siteId: Int
)
