/*
 * Holds one upcoming visit as preformatted display strings, with a substitute-staff flag and the
 * state of its action button.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.feature.profile.presentation.listeners.VisitActionButtonState

data class UpcomingVisitView(
    val startDate: String,
    val startTime: String,
    val duration: String,
    val waitlistPosition: String,
    val className: String,
    val staffName: String,
    val substituteStaff: Boolean,
    val locationName: String,
    val actionButtonState: VisitActionButtonState
)
