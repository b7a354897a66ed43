package tooltip.popup

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.galrelor.android.tooltip.cutout.TooltipParentLayout

/**
 * @param contentGravity determines the position of the tooltip relative to the anchored view
 * @param xOffset horizontal offset of the tooltip relative to it's anchored view
 * @param yOffset vertical offset of the tooltip relative to it's anchored view
 * @param animateIn controls the enter animation. The first param is the host view
 *  and the 2nd is the tooltip content view.
 * @param animateOut controls the exit animation. The first param is the host view
 *  and the 2nd is the tooltip content view.
 * @param arrowGravity positions a tooltip arrow relative to the content view
 * @param cutoutFactory allows for an area of the screen to highlight
 * @param windowPadding allows padding to be set on the tooltip's window to control its edges
 * @param arrowDrawableId allows to set custom id for arrow
 */
data class TooltipOptions(
    val contentGravity: Int,
    val xOffset: Int = 0,
    val yOffset: Int = 0,
    val animateIn: (ViewGroup?, View) -> Animator? = { _, _ -> null },
    val animateOut: (ViewGroup?, View) -> Animator? = { _, _ -> null },
    val arrowGravity: Int? = null,
    val cutoutFactory: TooltipParentLayout.Factory? = null,
    val windowPadding: TooltipWindowPadding = TooltipWindowPadding(),
    @DrawableRes
    val arrowDrawableId: Int? = null
)
