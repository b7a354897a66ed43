package com.weldaza.fma.feature.profile.auth

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.selection.Expandable

/**
 * Marks the navigation tooltip as seen by the user
 */
class ConsumeNavigationTooltip(
    private val tooltipStorage: Expandable
) : Interactor<Unit, Unit> {

    override operator fun invoke(input: Unit?) {
        tooltipStorage.setExpanded(true)
    }
}
