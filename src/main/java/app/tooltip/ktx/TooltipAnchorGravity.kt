/*
 * Collapses a gravity bit set into one Direction, the side a tooltip sits on, with OVER for
 * centered or unspecified gravity; both type aliases name this same enum.
 */
package app.tooltip.ktx

typealias TooltipAnchorGravity = Direction

typealias AnchorGravity = Direction

enum class Direction {

    TOP,

    BOTTOM,

    START,

    END,

    /**
     * Used for centered or unspecified gravity.
     */
    OVER;

    companion object {

        /**
         * Returns the simple gravity of the dominant component.
         */
        fun fromGravity(gravity: Int): TooltipAnchorGravity {
            // Branches are tried in order and the first match wins; a gravity matching none throws
            // UnsupportedOperationException naming its flags via describe.
            return when {
                gravity.isCenter() || gravity.isUnspecified() -> OVER
                gravity.isTop() -> TOP
                gravity.isBottom() -> BOTTOM
                gravity.isStart() -> START
                gravity.isEnd() -> END
                else -> throw UnsupportedOperationException(
                    "Gravity must include one of Gravity.TOP, Gravity.START, Gravity.BOTTOM, or " +
                            "Gravity.END, but was ${gravity.describe()}"
                )
            }
        }
    }
}
