package com.weldaza.fma.feature.profile.auth

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.selection.Expandable

/**
 * Marks the navigation tooltip as seen by the user
 */
class ConsumeNavigationTooltip(
    private val navigationExpandable: Expandable
) : Interactor<Unit, Unit> {

    override operator fun invoke(input: Unit?) {
        navigationExpandable.setExpanded(true)
    }
}
