/*
 * Paints a shape across the top of the view whose bottom edge curves downward. The shape is filled
 * with a vertical gradient from the theme brand color to a translucent copy of it. onSizeChanged
 * must run before a useful draw, because it derives the edge heights and the shader from the new
 * height. onDraw only rebuilds the path from those values.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R

/**
 * A custom view which displays a curved background
 * Drawn programmatically in the theme's brandColor
 */
class ProfileBackgroundView : View {

    private val paint = Paint()
    private val path = Path()
    /**
     * These hold the y of the bottom edge at both sides and of the curve's middle control point,
     * and both stay 0 until the first size change.
     */
    private var sideY: Float = 0f
    private var curveY: Float = 0f
    private val adjustedBrandColor: Int

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        paint.style = Paint.Style.FILL
        paint.color = context.resolveColorAttribute(R.attr.brandColor)
        adjustedBrandColor = ColorUtils.setAlphaComponent(paint.color, PERCENT_ALPHA_35)
    }

    override fun onDraw(canvas: Canvas) {
        path.apply {
            reset()
            moveTo(0f, sideY)
            // The curve leaves the left edge, bends down toward curveY and returns to sideY at the
            // right edge. With height 200, sideY is 60 and curveY is 140, and the curve at t=0.5
            // sits at y 90, below the sides but above curveY.
            cubicTo(0f, sideY, width / 2f, curveY, width.toFloat(), sideY)
            lineTo(width.toFloat(), 0f)
            lineTo(0f, 0f)
            lineTo(0f, sideY)
        }
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        sideY = height * SIDE_HEIGHT_FRACTION
        curveY = height * CONTROL_POINT_HEIGHT_FRACTION

        // The gradient spans the full height h, while the shape covers only the upper part, so the
        // visible fill stops before reaching the faded color.
        paint.shader = LinearGradient(
                0f, 0f,
                0f, h.toFloat(),
                paint.color,
                adjustedBrandColor,
                Shader.TileMode.MIRROR)
    }

    companion object {
        private const val SIDE_HEIGHT_FRACTION = 0.3f
        private const val CONTROL_POINT_HEIGHT_FRACTION = 0.7f
        private const val PERCENT_ALPHA_35 = 89 //Calculated (int) (0.35 * 255.0f);
    }
}
