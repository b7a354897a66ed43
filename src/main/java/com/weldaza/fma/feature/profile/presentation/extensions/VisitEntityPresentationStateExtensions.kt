package com.weldaza.fma.feature.profile.presentation.extensions

import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState

/**
 * Check whether this [VisitEntityPresentationState] matches a [VisitEntity] given its [id].
 */
fun VisitEntityPresentationState.matchesId(id: Long): Boolean {
    return when (this) {
        is VisitEntityPresentationState.Available -> {
            entity.status.matchesId(id) || entity.bookingId == id
        }

        else -> false
    }
}
