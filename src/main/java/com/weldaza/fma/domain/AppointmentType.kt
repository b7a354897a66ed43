/*
 * Domain form of an appointment type, with its location name and address.
 */
package com.weldaza.fma.domain

data class AppointmentType(
    val id: Int,
    val duration: Int,
    val siteId: Int,
    val locationName: String,
    val address: String
)
