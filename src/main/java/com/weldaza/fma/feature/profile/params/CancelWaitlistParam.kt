/*
 * Pairs an Int waitlist id with a String site id in one value.
 */
package com.weldaza.fma.feature.profile.params

data class CancelWaitlistParam(
    val waitlistId: Int,
    val siteId: String
)
