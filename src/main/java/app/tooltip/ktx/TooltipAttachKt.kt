/*
 * Attaches a tooltip view, and optionally a rotated arrow image, to a TooltipParentLayout by
 * setting ConstraintLayout constraints relative to its anchor. addTooltip resolves one
 * AnchorGravity from the options and builds the arrow through createArrowView. It places the arrow
 * beside the anchor with anchorLayoutParams, then adds the tooltip with layoutParamsForTooltip.
 * The tooltip is constrained to the arrow's id, or to the anchor's id when there is no arrow, so
 * both views stay chained to the anchor.
 */
package app.tooltip.ktx

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.galrelor.android.tooltip.cutout.TooltipParentLayout
import tooltip.popup.TooltipOptions

fun TooltipParentLayout.addTooltip(tooltip: View, options: TooltipOptions): TooltipParentLayout {
    // An explicit arrowGravity takes precedence; without one the side comes from contentGravity,
    // so the arrow and the tooltip always share one AnchorGravity.
    val anchorGravity = (options.arrowGravity ?: options.contentGravity.toGravity()).toAnchorGravity()
    val contentGravity = options.contentGravity
    setAnchorOffsets(options.xOffset, options.yOffset)
    val arrowView = createArrowView(options, anchorGravity, context)
    // With no arrow (OVER, no arrowDrawableId, or a drawable that fails to load), the tooltip
    // constrains directly to the anchor id instead of the arrow id.
    val tooltipLayoutId = arrowView?.let {
        addView(it, anchorLayoutParams(anchorGravity, anchor.id))
        it.id
    } ?: anchor.id
    // A content gravity that fills an axis stretches the tooltip across the parent on that axis
    val tooltipHeight = if (contentGravity.isFillVertical()) {
        // Size 0 is match-constraint, and PARENT_ID as the cross-axis target makes START or END
        // tooltips span the parent's height instead of centring on the arrow.
        0 to ConstraintLayout.LayoutParams.PARENT_ID
    } else {
        // Otherwise the tooltip wraps its content, and its cross-axis constraints go to the arrow
        // or anchor, centring it there.
        ConstraintLayout.LayoutParams.WRAP_CONTENT to tooltipLayoutId
    }
    val tooltipWidth = if (contentGravity.isFillHorizontal()) {
        0 to ConstraintLayout.LayoutParams.PARENT_ID
    } else {
        ConstraintLayout.LayoutParams.WRAP_CONTENT to tooltipLayoutId
    }
    // Width's target feeds the start/end constraints used by TOP and BOTTOM; height's target feeds
    // the top/bottom constraints used by START and END.
    val layoutParams = layoutParamsForTooltip(
        width = tooltipWidth.first,
        height = tooltipHeight.first,
        anchorGravity = anchorGravity,
        aboveOrBelowAnchor = tooltipLayoutId,
        overAnchor = tooltipWidth.second,
        parentAnchorBottom = tooltipHeight.second
    )
    addView(tooltip, layoutParams)
    return this
}

/**
 * Ties one edge of the tooltip to the arrow or anchor and the opposite edge to the parent, with
 * bias pressing it against the anchor. For BOTTOM, bottomToTop of the anchor, topToTop of the
 * parent and verticalBias 1 put it directly above the anchor, and constrainedHeight stops a tall
 * wrap-content tooltip from growing past that space.
 */
private fun layoutParamsForTooltip(
    width: Int,
    height: Int,
    anchorGravity: AnchorGravity,
    aboveOrBelowAnchor: Int,
    overAnchor: Int,
    parentAnchorBottom: Int
): ConstraintLayout.LayoutParams {
    return ConstraintLayout.LayoutParams(width, height).apply {
        when (anchorGravity) {
            AnchorGravity.BOTTOM -> {
                bottomToTop = aboveOrBelowAnchor
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = overAnchor
                endToEnd = overAnchor
                verticalBias = 1f
                constrainedHeight = true
            }
            AnchorGravity.TOP -> {
                topToBottom = aboveOrBelowAnchor
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = overAnchor
                endToEnd = overAnchor
                verticalBias = 0f
                constrainedHeight = true
            }
            AnchorGravity.END -> {
                endToStart = aboveOrBelowAnchor
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = parentAnchorBottom
                bottomToBottom = parentAnchorBottom
                horizontalBias = 1f
                constrainedWidth = true
            }
            AnchorGravity.START -> {
                startToEnd = aboveOrBelowAnchor
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = parentAnchorBottom
                bottomToBottom = parentAnchorBottom
                horizontalBias = 0f
                constrainedWidth = true
            }
            // OVER ignores both cross-axis targets and centres the tooltip on the anchor on both
            // axes.
            AnchorGravity.OVER -> {
                topToTop = aboveOrBelowAnchor
                bottomToBottom = aboveOrBelowAnchor
                startToStart = aboveOrBelowAnchor
                endToEnd = aboveOrBelowAnchor
            }
        }
    }.apply { validate() }
}

/**
 * Puts the arrow just outside the anchor on the chosen side, centred along that side.
 */
private fun anchorLayoutParams(anchorGravity: AnchorGravity, parentViewId: Int): ConstraintLayout.LayoutParams {
    return ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        when (anchorGravity) {
            AnchorGravity.BOTTOM -> {
                bottomToTop = parentViewId
                startToStart = parentViewId
                endToEnd = parentViewId
                verticalBias = 1f
            }
            AnchorGravity.TOP -> {
                topToBottom = parentViewId
                startToStart = parentViewId
                endToEnd = parentViewId
                verticalBias = 0f
            }
            AnchorGravity.END -> {
                endToStart = parentViewId
                topToTop = parentViewId
                bottomToBottom = parentViewId
                horizontalBias = 1f
            }
            AnchorGravity.START -> {
                startToEnd = parentViewId
                topToTop = parentViewId
                bottomToBottom = parentViewId
                horizontalBias = 0f
            }
            AnchorGravity.OVER -> {
                bottomToBottom = parentViewId
                startToStart = parentViewId
                endToEnd = parentViewId
                topToTop = parentViewId
            }
        }
    }.apply { validate() }
}

/**
 * Returns null for OVER, when arrowDrawableId is null, or when the drawable cannot be loaded.
 * Otherwise the drawable becomes a bitmap, is rotated by the gravity's angle and is given a view
 * id that constraints can reference.
 */
private fun createArrowView(
    options: TooltipOptions,
    anchorGravity: AnchorGravity,
    context: Context
): ImageView? {
    return when (anchorGravity) {
        AnchorGravity.OVER -> null
        else -> options.arrowDrawableId?.let {
            ResourcesCompat.getDrawable(context.resources, it, context.theme)
        }?.let { drawable ->
            val bitmap = drawable.toBitmap()
            // TOP uses the image unrotated, BOTTOM flips it, and START and END turn it a quarter
            // turn in opposite directions; OVER appears only to keep the when exhaustive.
            val degrees = when (anchorGravity) {
                AnchorGravity.OVER,
                AnchorGravity.TOP -> 0f
                AnchorGravity.BOTTOM -> 180f
                AnchorGravity.START -> -90f
                AnchorGravity.END -> 90f
            }
            val arrowDrawable = bitmap
                .rotate(degrees)
                .let { rotated -> BitmapDrawable(context.resources, rotated) }
            // assignIdAndGet gives the new view an id, which addTooltip later reads back as it.id.
            ImageView(context)
                .apply { assignIdAndGet() }
                .apply { setImageDrawable(arrowDrawable) }
        }
    }
}
