/*
 * Wraps a forceRefresh flag that stays false unless the caller sets it.
 */
package com.weldaza.fma.feature.profile.params

data class GetProfilePaymentMethodItemsRequestParam(
    val forceRefresh: Boolean = false
)
