/*
 * Domain form of AppointmentDetails, in which the appointment id and program name are required.
 */
package com.weldaza.fma.domain

data class Membership(
    val id: Long,
    val appointmentId: Long,
    val programName: String
)
