/*
 * Represents a visit entry for one filter direction, either empty or holding an appointment; each
 * subclass passes its own direction field up as the shared direction.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.domain.Appointment2
import com.weldaza.fma.feature.profile.model.VisitFilter

sealed class VisitEntityPresentationState(val direction: VisitFilter) {
    data class Empty(val emptyDirection: VisitFilter) : VisitEntityPresentationState(emptyDirection)
    data class Available(val entity: Appointment2, val availableDirection: VisitFilter) : VisitEntityPresentationState(availableDirection)
}
