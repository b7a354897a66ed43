package app.tooltip.ktx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import tooltip.popup.TooltipHost
import tooltip.popup.wm.ContentPopupService

/**
 * Builds a [Tooltip]: inflates its layout, binds it, and shows it through a [ContentPopupService].
 */
class TooltipBuilder(
    private val rootLayout: ViewGroup,
    private val tag: String,
    private val anchor: View,
    private val contentGravity: TooltipAnchorGravity,
    @LayoutRes private val layoutId: Int,
    @IdRes private val tooltipTextViewId: Int?,
    @StringRes private val textResId: Int?
) {
    private var popupServiceConfigurator: (TooltipHost) -> Unit = {}
    private var viewBinder: (View) -> Unit = {}
    private var optionsConfigurator: (TooltipOptionsBuilder) -> Unit = {}

    /**
     * Configures the popup service, e.g. its dismiss action and whether an outside touch dismisses.
     */
    fun configurePopupService(block: (TooltipHost) -> Unit) {
        popupServiceConfigurator = block
    }

    /**
     * Binds the inflated tooltip view.
     */
    fun bindView(binder: (View) -> Unit) {
        viewBinder = binder
    }

    fun configureOptions(block: (TooltipOptionsBuilder) -> Unit) {
        optionsConfigurator = block
    }

    fun build(): Tooltip {
        val popupService = ContentPopupService(rootLayout).also(popupServiceConfigurator)
        val tooltip = LayoutInflater.from(rootLayout.context).inflate(layoutId, rootLayout, false)
        tooltip.tag = tag
        if (tooltipTextViewId != null && textResId != null) {
            tooltip.findViewById<TextView>(tooltipTextViewId).setText(textResId)
        }
        // A click on the tooltip, or one its binder hands on, dismisses it
        tooltip.setOnClickListener { popupService.dismiss() }
        viewBinder(tooltip)
        val options = TooltipOptionsBuilder(rootLayout, contentGravity).also(optionsConfigurator).build()
        return Tooltip(tag, anchor, tooltip, popupService, options)
    }
}
