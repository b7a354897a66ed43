/*
 * Holds paging and inclusion options for fetching visits; each include flag defaults to true and
 * direction to VisitFilter.ALL.
 */
package com.weldaza.fma.feature.profile.params

import com.weldaza.fma.feature.profile.model.VisitFilter

/**
 * Only pageSize has no default, so every caller must pass it; page defaults to 1.
 */
data class GetVisitsParam(
    val pageSize: Int,
    val page: Int = 1,
    val includeWaitlist: Boolean = true,
    val includeEnrollments: Boolean = true,
    val includeAppointments: Boolean = true,
    val includeClasses: Boolean = true,
    val direction: VisitFilter = VisitFilter.ALL
)
