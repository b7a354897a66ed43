/*
 * Stateless function object that creates a new cutout tooltip parent layout for each Context; one
 * shared instance is exposed.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import com.galrelor.android.tooltip.cutout.TooltipParentLayout as CutoutTooltipParentLayout

internal class CutoutLayoutFactory : (Context) -> CutoutTooltipParentLayout {
    override fun invoke(context: Context) = CutoutTooltipParentLayout(context)

    companion object {
        val instance = CutoutLayoutFactory()
    }
}
