/*
 * Calls dismiss when a down or outside touch lands outside the content's global visible rect and
 * enabled is true; the raw screen coordinates are truncated to ints before the check.
 */
package tooltip.touch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

fun dismissOnOutsideTouch(
    content: View,
    event: MotionEvent,
    enabled: Boolean,
    dismiss: () -> Unit
) {
    val hitRect = Rect()
    content.getGlobalVisibleRect(hitRect)

    when (event.action and MotionEvent.ACTION_MASK) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_OUTSIDE -> {
            val isInside = hitRect.contains(event.rawX.toInt(), event.rawY.toInt())
            if (!isInside && enabled) dismiss()
        }
    }
}
