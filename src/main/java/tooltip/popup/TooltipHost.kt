/*
 * Contract for finding a view by string id, showing tooltip content against it, and controlling
 * dismissal.
 */
package tooltip.popup

import android.view.View

interface TooltipHost {
    fun findView(viewId: String): View?
    fun showTooltip(view: View, content: View, options: TooltipOptions)
    fun setDismissAction(action: () -> Unit)
    fun setDismissible(dismissible: Boolean)
}
