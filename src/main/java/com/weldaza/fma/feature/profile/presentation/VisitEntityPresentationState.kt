package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection

sealed class VisitEntityPresentationState(val direction: VisitEntityDirection) {
    data class Empty(val emptyDirection: VisitEntityDirection) : VisitEntityPresentationState(emptyDirection)
    data class Available(val entity: VisitEntity, val availableDirection: VisitEntityDirection) : VisitEntityPresentationState(availableDirection)
}
