package com.weldaza.fma.feature.profile

import com.weldaza.foylife.R

/**
 * Applies the default gutter margin to both offsets.
 */
internal class GutterMarginConfigurator : (e.d.a.d.c.o) -> Unit {
    override fun invoke(offsets: e.d.a.d.c.o) {
        offsets.run {
            val gutterMargin: Int? = R.dimen.tooltip_default_gutterMargin
            a(gutterMargin)
            b(gutterMargin)
        }
    }

    companion object {
        val instance = GutterMarginConfigurator()
    }
}
