package com.weldaza.fma.feature.profile.presentation.extensions

import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState

/**
 * Check whether this [VisitEntityPresentationState] matches a [VisitEntity] given its [id].
 */
fun VisitEntityPresentationState.matchesId(id: Long): Boolean {
    return when (this) {
        is VisitEntityPresentationState.Available -> {
            entity.bookingStatus.matchesId(id) || entity.id == id
        }

        else -> false
    }
}
