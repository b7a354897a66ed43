package app.tooltip.ktx

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * Creates default tooltips.
 *
 * @param rootLayout is a generic ViewGroup that is generally used as the root of a View hierarchy.
 * @param tag is a [TooltipHost.findView] tag.
 * @param anchor is a view that a new tooltip is attached to.
 * @param contentGravity is the gravity of the tooltip content.
 * @param layoutId is a tooltip layout res.
 * @param tooltipTextViewId is a text view id of the tooltip layout.
 * @param textResId is a text res id of the tooltip layout.
 * @param block is a configuration closure.
 *
 * @return the built [Tooltip].
 */
fun createTooltip(
    rootLayout: ViewGroup,
    tag: String,
    anchor: View,
    contentGravity: TooltipAnchorGravity,
    @LayoutRes layoutId: Int,
    @IdRes tooltipTextViewId: Int?,
    @StringRes textResId: Int?,
    block: TooltipBuilder.() -> Unit
): Tooltip {
    return TooltipBuilder(
        rootLayout = rootLayout,
        tag = tag,
        anchor = anchor,
        contentGravity = contentGravity,
        layoutId = layoutId,
        tooltipTextViewId = tooltipTextViewId,
        textResId = textResId
    ).apply(block).build()
}

/**
 * Creates a tooltip layout holder.
 */
fun createLayout(@LayoutRes layoutId: Int): TooltipLayoutHolder = TooltipLayoutHolder(layoutId)
