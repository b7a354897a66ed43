/*
 * A review with its rating, text, optional response and vote counts, tied to the visit,
 * appointment type, staff and client it concerns.
 */
package com.weldaza.fma.domain

import java.util.Date

data class Review(
    val id: Long,
    val rating: Int,
    val reviewType: ReviewTypeEntity,
    val reviewText: String,
    val reviewResponse: ReviewResponseState,
    val createdDate: Date,
    val upVotes: Int,
    val downVotes: Int,
    val appointmentType: AppointmentType,
    val staff: RatingDomain,
    val client: Client2,
    val visitId: Long,
    val visitName: String
)
