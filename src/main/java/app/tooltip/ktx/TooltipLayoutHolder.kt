package app.tooltip.ktx

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Tooltip layout holder.
 */
data class TooltipLayoutHolder(@LayoutRes val tooltipLayoutId: Int) {

    /**
     * Creates a tooltip from the held layout.
     */
    fun createTooltip(rootLayout: ViewGroup, tag: String): TooltipWithRoot {
        return TooltipWithRoot(
            tooltipLayoutId = tooltipLayoutId,
            rootLayout = rootLayout,
            tag = tag
        )
    }

}
