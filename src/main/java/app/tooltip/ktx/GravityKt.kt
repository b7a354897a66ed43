/*
 * Helpers over Android Gravity bit flags used to place tooltips. toAnchorGravity reduces a gravity
 * to one Direction through Direction.fromGravity. toGravity uses that Direction to choose which
 * side bits combine swaps, which mirrors the gravity to the opposite side. describe renders a
 * gravity as readable flag names and supplies the text of the error fromGravity throws. The is*
 * predicates test each flag by masking.
 */
package app.tooltip.ktx

import android.view.Gravity

internal fun Int.toAnchorGravity(): TooltipAnchorGravity {
    return TooltipAnchorGravity.fromGravity(this)
}

/**
 * Moves this gravity to the opposite side of its dominant component.
 *
 * @receiver This tooltip gravity.
 */
internal fun Int.toGravity(): Int {
    // combine swaps correctly here only because the matched Direction guarantees the unset bits
    // are all present: for plain Gravity.TOP, xor with TOP clears it and or with BOTTOM yields
    // Gravity.BOTTOM.
    return when (toAnchorGravity()) {
        TooltipAnchorGravity.TOP -> {
            combine(Gravity.TOP, Gravity.BOTTOM)
        }
        TooltipAnchorGravity.BOTTOM -> {
            combine(Gravity.BOTTOM, Gravity.TOP)
        }
        TooltipAnchorGravity.START -> {
            combine(Gravity.START, Gravity.END)
        }
        TooltipAnchorGravity.END -> {
            combine(Gravity.END, Gravity.START)
        }
        TooltipAnchorGravity.OVER -> {
            // OVER has no side to mirror, so the result is Gravity.NO_GRAVITY.
            0
        }
    }
}

/**
 * xor toggles rather than clears, so unset bits missing from the receiver would be switched on;
 * the receiver must already contain every unset bit.
 */
internal fun Int.combine(unset: Int, set: Int): Int {
    val result: Int = this
    val reset = result xor unset
    return reset or set
}

@Suppress("ComplexMethod")
internal fun Int.describe(): String {
    val gravity = this
    val result = StringBuilder()
    // Combined masks are tested before their parts, and the else branches keep FILL from also
    // being reported as its vertical and horizontal pieces.
    if (gravity and Gravity.FILL == Gravity.FILL) {
        result.append("FILL").append(' ')
    } else {
        if (gravity and Gravity.FILL_VERTICAL == Gravity.FILL_VERTICAL) {
            result.append("FILL_VERTICAL").append(' ')
        } else {
            if (gravity and Gravity.TOP == Gravity.TOP) {
                result.append("TOP").append(' ')
            }
            if (gravity and Gravity.BOTTOM == Gravity.BOTTOM) {
                result.append("BOTTOM").append(' ')
            }
        }
        if (gravity and Gravity.FILL_HORIZONTAL == Gravity.FILL_HORIZONTAL) {
            result.append("FILL_HORIZONTAL").append(' ')
        } else {
            // START contains the LEFT bits, so LEFT is named only when START does not match; END
            // and RIGHT follow the same rule.
            if (gravity and Gravity.START == Gravity.START) {
                result.append("START").append(' ')
            } else if (gravity and Gravity.LEFT == Gravity.LEFT) {
                result.append("LEFT").append(' ')
            }
            if (gravity and Gravity.END == Gravity.END) {
                result.append("END").append(' ')
            } else if (gravity and Gravity.RIGHT == Gravity.RIGHT) {
                result.append("RIGHT").append(' ')
            }
        }
    }
    if (gravity and Gravity.CENTER == Gravity.CENTER) {
        result.append("CENTER").append(' ')
    } else {
        if (gravity and Gravity.CENTER_VERTICAL == Gravity.CENTER_VERTICAL) {
            result.append("CENTER_VERTICAL").append(' ')
        }
        if (gravity and Gravity.CENTER_HORIZONTAL == Gravity.CENTER_HORIZONTAL) {
            result.append("CENTER_HORIZONTAL").append(' ')
        }
    }
    // This keeps the builder non-empty, so the final deleteCharAt always has a trailing space to
    // remove.
    if (result.isEmpty()) {
        result.append("NO GRAVITY").append(' ')
    }
    if (gravity and Gravity.DISPLAY_CLIP_VERTICAL == Gravity.DISPLAY_CLIP_VERTICAL) {
        result.append("DISPLAY_CLIP_VERTICAL").append(' ')
    }
    if (gravity and Gravity.DISPLAY_CLIP_HORIZONTAL == Gravity.DISPLAY_CLIP_HORIZONTAL) {
        result.append("DISPLAY_CLIP_HORIZONTAL").append(' ')
    }
    return result.deleteCharAt(result.length - 1).toString()
}

internal fun Int.isTop(): Boolean {
    return this and Gravity.TOP == Gravity.TOP
}

internal fun Int.isBottom(): Boolean {
    return this and Gravity.BOTTOM == Gravity.BOTTOM
}

internal fun Int.isStart(): Boolean {
    return this and Gravity.START == Gravity.START
}

internal fun Int.isEnd(): Boolean {
    return this and Gravity.END == Gravity.END
}

internal fun Int.isCenter(): Boolean {
    return this and Gravity.CENTER == Gravity.CENTER
}

internal fun Int.isFillHorizontal(): Boolean {
    return this and Gravity.FILL_HORIZONTAL == Gravity.FILL_HORIZONTAL
}

internal fun Int.isFillVertical(): Boolean {
    return this and Gravity.FILL_VERTICAL == Gravity.FILL_VERTICAL
}

/**
 * Only the exact zero value counts; any set bit makes this false.
 */
internal fun Int.isUnspecified(): Boolean {
    return this == Gravity.NO_GRAVITY
}
