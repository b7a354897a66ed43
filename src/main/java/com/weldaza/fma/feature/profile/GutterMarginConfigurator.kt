/*
 * Stateless function object that the profile tooltip setup passes to window padding configuration
 * to set the start and end offsets.
 */
package com.weldaza.fma.feature.profile

import app.tooltip.ktx.TooltipOffsetsBuilder
import com.weldaza.foylife.R

/**
 * Applies the default gutter margin to both offsets.
 */
internal class GutterMarginConfigurator : (TooltipOffsetsBuilder) -> Unit {
    override fun invoke(offsets: TooltipOffsetsBuilder) {
        offsets.run {
            // Start and end receive the same value, so the padding is symmetric.
            val gutterMargin: Int? = R.dimen.tooltip_default_gutterMargin
            setStartOffset(gutterMargin)
            setEndOffset(gutterMargin)
        }
    }

    companion object {
        val instance = GutterMarginConfigurator()
    }
}
