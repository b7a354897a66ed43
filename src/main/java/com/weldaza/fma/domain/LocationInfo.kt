/*
 * A waitlist id together with a position within that waitlist.
 */
package com.weldaza.fma.domain

data class LocationInfo(
    val waitlistId: Int,
    val waitlistPosition: Int
)
