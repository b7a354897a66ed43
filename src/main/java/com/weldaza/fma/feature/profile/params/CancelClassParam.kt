/*
 * Pairs an Int site id with a Long visit id in one value.
 */
package com.weldaza.fma.feature.profile.params

data class CancelClassParam(
    val siteId: Int,
    val visitId: Long
)
