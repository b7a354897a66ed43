package tooltip.popup

/**
 * Padding of the tooltip's window, in px: the tooltip keeps inside it.
 */
data class TooltipWindowPadding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
