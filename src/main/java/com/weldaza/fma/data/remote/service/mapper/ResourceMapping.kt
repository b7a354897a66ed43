/*
 * Builds a payment-methods query that carries only the siteId of the search parameter.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.f.c.params.FindPaymentMethodsParam
import com.weldaza.fma.core.data.remote.service.params.PaymentMethodsQuery

fun FindPaymentMethodsParam.toRemote(): PaymentMethodsQuery {
    return PaymentMethodsQuery(
        siteId = siteId
    )
}
