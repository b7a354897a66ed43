/*
 * Bundles an anchor, a tooltip view, a host and options under a tag. show asks the host to display
 * the tooltip only while the host finds no view for that tag.
 */
package app.tooltip.ktx

import android.view.View
import tooltip.popup.TooltipHost
import tooltip.popup.TooltipOptions

data class Tooltip(
    val tag: String,
    val anchor: View,
    val tooltip: View,
    val popupService: TooltipHost,
    val options: TooltipOptions
) {

    fun isShowing(): Boolean {
        return popupService.findView(tag) != null
    }

    fun show() {
        if (!isShowing()) {
            popupService.showTooltip(tooltip, anchor, options)
        }
    }

}
