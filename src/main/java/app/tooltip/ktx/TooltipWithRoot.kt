/*
 * Holds a tooltip layout resource, the root view group, an optional text view id, an optional text
 * resource and a tag. Each show call turns these into one createTooltip call with a fixed
 * AnchorGravity.
 */
package app.tooltip.ktx

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

data class TooltipWithRoot(
    @LayoutRes private val tooltipLayoutId: Int,
    private val rootLayout: ViewGroup,
    @IdRes private val tooltipTextViewId: Int? = null,
    @StringRes private val textResId: Int? = null,
    private val tag: String
) {
    /**
     * Passes every stored field, plus the anchor, the gravity and the caller's TooltipBuilder
     * block, to createTooltip unchanged and returns its Tooltip.
     */
    private fun showAt(
        anchorGravity: AnchorGravity,
        anchorView: View,
        optionsBuilder: TooltipBuilder.() -> Unit
    ): Tooltip {
        return createTooltip(
            rootLayout,
            tag,
            anchorView,
            anchorGravity,
            tooltipLayoutId,
            tooltipTextViewId,
            textResId,
            optionsBuilder
        )
    }

    /**
     * The public show methods differ only in the gravity they hand to showAt.
     */
    fun showOverAnchor(
        anchor: View,
        block: TooltipBuilder.() -> Unit
    ): Tooltip {
        return showAt(AnchorGravity.OVER, anchor, block)
    }

    fun showAboveAnchor(
        anchor: View,
        block: TooltipBuilder.() -> Unit
    ): Tooltip {
        return showAt(AnchorGravity.TOP, anchor, block)
    }
}
