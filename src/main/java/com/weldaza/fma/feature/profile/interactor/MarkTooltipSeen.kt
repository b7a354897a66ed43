/*
 * Records the tooltip as seen by marking its storage selected; the param is ignored.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.selection.Expandable

class MarkTooltipSeen(private val tooltipStorage: Expandable) : Interactor<Unit, Unit> {
    override fun invoke(param: Unit?) {
        tooltipStorage.setSelected(true)
    }
}
