/*
 * Holds the site and sort pairs for looking up payment methods.
 */
package com.weldaza.fma.f.c.params

import com.weldaza.fma.domain.CardSortField

data class FindPaymentMethodsParam(
    val siteId: Int,
    val sortOrder: List<Pair<CardSortField, Boolean>>
)
