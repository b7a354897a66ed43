/*
 * Collects optional start and end offsets as dimension resource ids; build resolves all four sides
 * into pixels for a TooltipWindowPadding.
 */
package app.tooltip.ktx

import android.content.res.Resources
import androidx.annotation.DimenRes
import androidx.annotation.Px
import tooltip.popup.TooltipWindowPadding

class TooltipOffsetsBuilder(private val resources: Resources) {
    private var startOffset: Int? = null
    private var topOffset: Int? = null
    private var endOffset: Int? = null
    private var bottomOffset: Int? = null

    fun setStartOffset(offset: Int?) {
        startOffset = offset
    }

    fun setEndOffset(offset: Int?) {
        endOffset = offset
    }

    /**
     * Sides go in start, top, end, bottom order, and any side left null becomes 0 px.
     */
    fun build(): TooltipWindowPadding {
        return TooltipWindowPadding(
            resolveDimen(startOffset, 0),
            resolveDimen(topOffset, 0),
            resolveDimen(endOffset, 0),
            resolveDimen(bottomOffset, 0)
        )
    }

    @Px
    private fun resolveDimen(@DimenRes dimen: Int?, @Px defaultValue: Int): Int {
        // getDimensionPixelSize converts the dimension to whole pixels and throws if the id is not
        // a dimension resource.
        return dimen?.let { resources.getDimensionPixelSize(it) } ?: defaultValue
    }
}
