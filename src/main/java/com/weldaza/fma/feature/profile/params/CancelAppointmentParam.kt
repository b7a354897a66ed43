/*
 * Bundles an appointment's Long id with its String site id as one value.
 */
package com.weldaza.fma.feature.profile.params

data class CancelAppointmentParam(
    val appointmentId: Long,
    val siteId: String
)
