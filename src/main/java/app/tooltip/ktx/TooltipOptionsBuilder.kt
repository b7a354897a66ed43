/*
 * Gathers tooltip settings in mutable properties and turns them into a TooltipOptions when build()
 * is called. Content gravity comes from anchorTo combined with width and height, and arrow gravity
 * comes from arrowGravity or, failing that, from the anchor. Enter and exit animators come from
 * custom lambdas, built-in defaults or no-op lambdas. build() reads the fields as they are at that
 * moment, so configureWindowPadding and setCutoutFactory only take effect if called before it. The
 * default animations fade the child while sliding it along the axis of the anchor side.
 */
package app.tooltip.ktx

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.Property
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import app.tooltip.R
import tooltip.popup.TooltipOptions
import tooltip.popup.TooltipWindowPadding
import com.galrelor.android.tooltip.cutout.TooltipParentLayout

/**
 * Builds a [TooltipOptions] object.
 */
class TooltipOptionsBuilder(
    private val rootLayout: ViewGroup,
    private val anchorTo: AnchorGravity
) {
    /**
     * How large the tooltip is. The tooltip's width/height can be respectively configured independently,
     * either wrapping its content or inheriting the value from its parent (minus padding).
     *
     * @see [configureWindowPadding]
     */
    var width: LayoutSize = LayoutSize.WRAP_CONTENT
    /** @see [width] */
    var height: LayoutSize = LayoutSize.WRAP_CONTENT

    /**
     * Replaced only by configureWindowPadding; otherwise a default-constructed
     * TooltipWindowPadding is passed to TooltipOptions.
     */
    private var windowPadding: TooltipWindowPadding = TooltipWindowPadding()
    // If true, uses pre-defined animations when [animateIn] / [animateOut] are not set
    var withDefaultAnimations: Boolean = false
    /**
     * When null, buildAnimateIn and buildAnimateOut fall back to the default or no-op lambdas.
     */
    private var animateIn: ((ViewGroup?, View) -> Animator?)? = null
    private var animateOut: ((ViewGroup?, View) -> Animator?)? = null

    /**
     * The x-shift of the tooltip popup, in px.
     */
    @Px
    var xOffset: Int = 0

    /**
     * The y-shift of the tooltip popup, in px.
     */
    @Px
    var yOffset: Int = 0

    /**
     * The layout gravity of the arrow drawable that points at the host view.
     * If not set, the content gravity of the anchor is used.
     */
    var arrowGravity: AnchorGravity? = null

    /**
     * Stays null unless setCutoutFactory receives a non-null lambda, and is passed to
     * TooltipOptions unchanged.
     */
    private var cutoutFactory: TooltipParentLayout.Factory? = null

    /** Drawable resource ID of the tooltip's arrow. */
    @DrawableRes var arrowDrawable: Int? = null

    /**
     * Margin around the Tooltip popup window, in px.
     */
    @Px var popupMargin: Int = 0

    /**
     * Gravity of the tooltip content relative to its anchor.
     */
    private fun getBaseContentGravity() =
        when (anchorTo) {
            // OVER maps to CENTER, which centers on both axes and so already carries horizontal
            // gravity bits.
            AnchorGravity.OVER -> Gravity.CENTER
            AnchorGravity.TOP -> Gravity.TOP
            AnchorGravity.BOTTOM -> Gravity.BOTTOM
            AnchorGravity.START -> Gravity.START
            AnchorGravity.END -> Gravity.END
        }

    /**
     * An explicit arrowGravity wins, with OVER mapped to NO_GRAVITY rather than CENTER; when
     * arrowGravity is null, the base content gravity is passed through toGravity instead.
     */
    private fun buildArrowGravity(): Int? = (this.arrowGravity
        ?.let { anchor ->
            when(anchor) {
                AnchorGravity.OVER -> Gravity.NO_GRAVITY
                AnchorGravity.TOP -> Gravity.TOP
                AnchorGravity.BOTTOM -> Gravity.BOTTOM
                AnchorGravity.START -> Gravity.START
                AnchorGravity.END -> Gravity.END
            }
        } ?: getBaseContentGravity().toGravity())

    /**
     * Example: anchorTo TOP with MATCH_PARENT width gives TOP | FILL_HORIZONTAL. With WRAP_CONTENT
     * width, TOP has no horizontal bits, so START is added, giving TOP | START. For START, END or
     * OVER the horizontal mask is non-zero, so nothing is added.
     */
    private fun buildContentGravity(): Int {
        return (getBaseContentGravity()
                or if (width == LayoutSize.MATCH_PARENT) Gravity.FILL_HORIZONTAL
                else if ((getBaseContentGravity() and Gravity.HORIZONTAL_GRAVITY_MASK) == 0) Gravity.START
                else Gravity.NO_GRAVITY) or
                // This term is ORed onto the whole horizontal expression, so MATCH_PARENT height
                // adds FILL_VERTICAL whatever the width.
                if (height == LayoutSize.MATCH_PARENT) Gravity.FILL_VERTICAL else Gravity.NO_GRAVITY
    }

    /**
     * Precedence is a custom lambda first, then the default when withDefaultAnimations is true,
     * otherwise a lambda that returns null.
     */
    private fun buildAnimateIn(): ((ViewGroup?, View) -> Animator?) = animateIn ?: if (withDefaultAnimations) makeDefaultAnimateIn(anchorTo) else emptyAnimateIn
    private fun buildAnimateOut(): ((ViewGroup?, View) -> Animator?) = animateOut ?: if (withDefaultAnimations) makeDefaultAnimateOut(anchorTo) else emptyAnimateOut

    /**
     * Sets the factory which used to build the [TooltipParentLayout]. Reference [TooltipParentLayout.cutoutPadding] for details.
     */
    fun setCutoutFactory(factory: ((Context) -> TooltipParentLayout)?) {
        // Passing null leaves any earlier factory in place instead of clearing it.
        if (factory != null) {
            cutoutFactory = object : TooltipParentLayout.Factory {
                // rootLayout.context is read on every create() call, and each call invokes the
                // caller's lambda again.
                override fun create(): TooltipParentLayout = factory.invoke(rootLayout.context)
            }
        }
    }

    /**
     * Configures the padding of the parent tooltip container.
     *
     * @param block The block of methods that will set properties on a [TooltipOffsetsBuilder] to this tooltip
     */
    fun configureWindowPadding(block: (TooltipOffsetsBuilder).() -> Unit) {
        // A fresh builder is made on each call, so padding from an earlier call is replaced
        // wholesale rather than merged.
        val builder = TooltipOffsetsBuilder(rootLayout.resources)
        builder.block()
        this.windowPadding = builder.build()
    }

    /**
     * Safe to call more than once; each call reads the current fields and creates new default
     * animation lambdas. width and height reach the result only through contentGravity.
     */
    fun build(): TooltipOptions {
        return TooltipOptions(
            contentGravity = buildContentGravity(),
            xOffset = xOffset,
            yOffset = yOffset,
            windowPadding = windowPadding,
            arrowGravity = buildArrowGravity(),
            animateIn = buildAnimateIn(),
            animateOut = buildAnimateOut(),
            cutoutFactory = cutoutFactory,
            arrowDrawableId = arrowDrawable
        )
    }

    /** @see [animateIn] and [animateOut] */
    companion object {
        /**
         * Returns null for any parent and child.
         */
        private val emptyAnimateIn: (ViewGroup?, View) -> Animator? = { _, _ -> null }
        private val emptyAnimateOut: (ViewGroup?, View) -> Animator? = { _, _ -> null }

        /**
         * Before the animator is built, the child is set to alpha 0 and moved by the translation,
         * so it stays hidden and offset during the start delays. TOP and START use a negative
         * offset, so the child comes in from above or from the start side. OVER uses a positive Y
         * offset, like BOTTOM. Both axes read the same dimension resource.
         */
        private fun makeDefaultAnimateIn(gravity: AnchorGravity) =
            { _: ViewGroup?, child: View ->
                val res = child.resources
                child.alpha = 0f
                val (property: Property<View, Float>, translation: Float) = when (gravity) {
                    AnchorGravity.TOP, AnchorGravity.BOTTOM, AnchorGravity.OVER -> View.TRANSLATION_Y to when (gravity) {
                        AnchorGravity.TOP -> -res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        AnchorGravity.BOTTOM -> res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        else -> res.getDimension(R.dimen.tooltip_default_animation_y_translation) // OVER behaves like BOTTOM
                    }
                    AnchorGravity.START, AnchorGravity.END -> View.TRANSLATION_X to when (gravity) {
                        AnchorGravity.START -> -res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        AnchorGravity.END -> res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        else -> res.getDimension(R.dimen.tooltip_default_animation_y_translation) // Not reached
                    }
                }

                when (gravity) {
                    // The translation is applied right away, because the animators only write
                    // their start value once their delays have passed.
                    AnchorGravity.TOP, AnchorGravity.BOTTOM, AnchorGravity.OVER -> child.translationY = translation
                    AnchorGravity.START, AnchorGravity.END -> child.translationX = translation
                }
                AnimatorSet().apply {
                    // Just once
                    if (child.layerType != View.LAYER_TYPE_HARDWARE) {
                        // The hardware layer is set here and is not reset inside this lambda.
                        child.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    }

                    playTogether(
                        ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f).apply {
                            interpolator = FastOutLinearInInterpolator()
                            // Example with framework times of 200, 400 and 500 ms for short,
                            // medium and long: the set delay of 500 ms makes the fade run from 500
                            // to 900 ms. The slide's extra 200 ms delay makes it run from 700 to
                            // 1100 ms.
                            duration = res.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                        },
                        ObjectAnimator.ofFloat(child, property, translation, 0f).apply {
                            // The slide first pulls slightly further out, then overshoots past 0
                            // before settling.
                            interpolator = AnticipateOvershootInterpolator()
                            duration = res.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                            startDelay = res.getInteger(android.R.integer.config_shortAnimTime).toLong()
                        }
                    )
                    startDelay = res.getInteger(android.R.integer.config_longAnimTime).toLong()
                }
            }

        /**
         * Mirror of the enter animation: alpha and translation are not preset, so the child
         * animates from its resting position out to the same side offset while fading.
         */
        private fun makeDefaultAnimateOut(gravity: AnchorGravity) =
            { _: ViewGroup?, child: View ->
                val res = child.resources

                val (property: Property<View, Float>, translation: Float) = when (gravity) {
                    AnchorGravity.TOP, AnchorGravity.BOTTOM, AnchorGravity.OVER -> View.TRANSLATION_Y to when (gravity) {
                        AnchorGravity.TOP -> -res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        AnchorGravity.BOTTOM -> res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        else -> res.getDimension(R.dimen.tooltip_default_animation_y_translation) // OVER behaves like BOTTOM
                    }
                    AnchorGravity.START, AnchorGravity.END -> View.TRANSLATION_X to when (gravity) {
                        AnchorGravity.START -> -res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        AnchorGravity.END -> res.getDimension(R.dimen.tooltip_default_animation_y_translation)
                        else -> res.getDimension(R.dimen.tooltip_default_animation_y_translation) // Not reached
                    }
                }
                AnimatorSet().apply {
                    // Just once
                    if (child.layerType != View.LAYER_TYPE_HARDWARE) {
                        child.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    }

                    playTogether(
                        ObjectAnimator.ofFloat(child, View.ALPHA, 1f, 0f).apply {
                            interpolator = FastOutLinearInInterpolator()
                        },
                        ObjectAnimator.ofFloat(child, property, 0f, translation).apply {
                            // The child moves slightly toward the anchor before sliding away.
                            interpolator = AnticipateInterpolator()
                        }
                    )
                    // The set-level duration overrides both children's durations. The set has no
                    // start delay, so the exit starts at once.
                    duration = res.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                }
            }
    }
}
