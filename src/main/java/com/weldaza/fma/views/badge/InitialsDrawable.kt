package com.weldaza.fma.views.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.weldaza.fma.util.getThemeFontLight
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.foylife.R

/**
 * `Drawable` implementation that renders a clients initials.
 *
 * @constructor
 *
 * Creates a new instance of InitialsDrawable
 *
 * @param context a context used to resolve resource values and fonts
 * @param initials the set of initials to display in the drawable
 * @param showBorder true if this drawable should draw a border; otherwise, false
 */
internal class InitialsDrawable(context: Context,
                                initials: String,
                                private val showBorder: Boolean = true) : Drawable() {
    private val backgroundPaint: Paint
    private val ringPaint: TextPaint
    private val ringPath: Path
    private val textBounds: Rect
    private var initials: String
    private val textPaint: TextPaint
    private var textX = 0f
    private var textY = 0f
    override fun draw(canvas: Canvas) {
        canvas.drawPath(ringPath, backgroundPaint)
        if (showBorder) {
            canvas.drawPath(ringPath, ringPaint)
        }
        canvas.drawText(initials, textX, textY, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    private fun initializeBounds(width: Int, height: Int) {
        // Recalculate the size of the ring around the indicator and the font size used for the initials
        val bounds = bounds
        ringPath.reset()
        val ringBounds = RectF(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())
        ringBounds.inset(ringPaint.strokeWidth / 2f, ringPaint.strokeWidth / 2f)
        ringPath.arcTo(ringBounds, 0f, 180f, true)
        ringPath.arcTo(ringBounds, 0f, -180f, true)
        textPaint.textSize = (width * 0.375).toFloat()
        textPaint.getTextBounds(initials, 0, initials.length, textBounds)

        // Calculate the indicator center and offset half the width and height of the string so that the center of the
        // bounds of the text matches that of the indicator
        textX = width / 2f - textBounds.exactCenterX()
        textY = height / 2f - textBounds.exactCenterY()
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        initializeBounds(right - left, bottom - top)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        this.initials = initials

        ringPath = Path()
        ringPaint = TextPaint().apply {
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimension(R.dimen.photo_border_width)
            color = context.resolveColorAttribute(R.attr.profilePicBorderColor)
            isAntiAlias = true
        }

        textBounds = Rect()
        textPaint = TextPaint().apply {
            typeface = context.getThemeFontLight()
            color = context.resolveColorAttribute(R.attr.defaultPicTextColor)
            isAntiAlias = true
        }
        backgroundPaint = Paint().apply {
            color = context.resolveColorAttribute(R.attr.defaultPicBackground)
            style = Paint.Style.FILL
        }
    }

    companion object
}
