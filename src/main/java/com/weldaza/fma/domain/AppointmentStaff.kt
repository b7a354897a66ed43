/*
 * The staff is either someone known by their rating data or no one assigned.
 */
package com.weldaza.fma.domain

sealed class AppointmentStaff {
    data class Assigned(val staff: RatingDomain) : AppointmentStaff()
    object Unassigned : AppointmentStaff()
}
