/*
 * Holds a past visit's date, time, duration, class, staff and location as strings, plus its
 * action-button and rating states.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.feature.profile.presentation.listeners.VisitActionButtonState

data class PreviousVisitView(
    val startDate: String,
    val startTime: String,
    val duration: String,
    val className: String,
    val staffName: String,
    val locationName: String,
    val actionButtonState: VisitActionButtonState,
    val ratingState: RatingState
)
