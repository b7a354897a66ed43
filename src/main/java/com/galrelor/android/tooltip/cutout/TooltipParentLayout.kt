package com.galrelor.android.tooltip.cutout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.tooltip.ktx.assignIdAndGet

/**
 * The overlay a tooltip is laid out in. It dims the window except its cutouts, and holds an [anchor] view
 * over the first cutout, which the tooltip and its arrow are constrained to.
 */
open class TooltipParentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    interface Factory {
        fun create(): TooltipParentLayout
    }

    /**
     * Space left around each cutout, in px.
     */
    @Px
    var cutoutPadding: Int = 0

    val anchor: View = View(context).apply { assignIdAndGet() }

    private val cutouts = mutableListOf<Rect>()
    private var anchorRect: Rect? = null
    private var xOffset = 0
    private var yOffset = 0
    private val scrimPath = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private val scrimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(153, 0, 0, 0) }

    init {
        setWillNotDraw(false)
        addView(anchor, LayoutParams(1, 1).apply {
            topToTop = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
        })
    }

    fun setAnchorOffsets(@Px x: Int, @Px y: Int) {
        xOffset = x
        yOffset = y
        anchorRect?.let { placeAnchor(it) }
    }

    /**
     * Leaves [rect] (in this layout's coordinates) undimmed; the first one places the [anchor].
     */
    fun addCutout(rect: Rect) {
        if (anchorRect == null) {
            anchorRect = Rect(rect)
            placeAnchor(rect)
        }
        cutouts.add(Rect(rect).apply { inset(-cutoutPadding, -cutoutPadding) })
        invalidate()
    }

    private fun placeAnchor(rect: Rect) {
        anchor.updateLayoutParams<LayoutParams> {
            width = rect.width().coerceAtLeast(1)
            height = rect.height().coerceAtLeast(1)
            leftMargin = (rect.left - paddingLeft + xOffset).coerceAtLeast(0)
            topMargin = (rect.top - paddingTop + yOffset).coerceAtLeast(0)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (cutouts.isNotEmpty()) {
            scrimPath.rewind()
            scrimPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            cutouts.forEach {
                scrimPath.addRect(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat(), Path.Direction.CW)
            }
            canvas.drawPath(scrimPath, scrimPaint)
        }
        super.dispatchDraw(canvas)
    }
}
