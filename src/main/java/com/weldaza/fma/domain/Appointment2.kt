/*
 * Domain view of one booked appointment with its times, type, staff and status.
 */
package com.weldaza.fma.domain

import com.weldaza.fma.feature.profile.presentation.RatingState
import com.galrelor.domain.ProgramType
import java.util.Date

/**
 * ratingListener is a var, so it can be replaced after construction while the other fields stay
 * fixed. programType defaults to OTHER.
 */
data class Appointment2(
    val name: String,
    val description: String,
    val bookingId: Long,
    val start: Date,
    val end: Date,
    val location: AppointmentType,
    val staff: AppointmentStaff,
    val maskStaff: Boolean,
    val status: BookingStatus2,
    var ratingListener: RatingState,
    val programType: ProgramType = ProgramType.OTHER
)
