/*
 * Shows a tooltip inside parent. showTooltip waits for the anchor's next pre-draw, then builds a
 * cutout container around the anchor's visible area, puts the tooltip in it, and adds the
 * container with params from the subclass. The entry and exit animators are built at that point.
 * When the entry animation ends, a listener that dismisses on outside touches is attached. dismiss
 * plays the exit animation, then removes the tooltip and the container. Each showTooltip call
 * overwrites the container reference, the tooltip id and both animators.
 */
package tooltip.popup.wm

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.tooltip.ktx.addTooltip
import app.tooltip.ktx.assignIdAndGet
import app.tooltip.ktx.removeSelf
import com.galrelor.android.tooltip.cutout.TooltipParentLayout
import java.lang.ref.WeakReference
import tooltip.popup.TooltipHost
import tooltip.popup.TooltipOptions
import tooltip.touch.dismissOnOutsideTouch

abstract class ViewGroupPopupService(
    val parent: ViewGroup
) : TooltipHost {

    /**
     * Never set in this class, so it stays false and the container's touch listener consumes every
     * event it receives.
     */
    var dismissOnOutsideTooltipTouch = false
        private set

    /**
     * Set by setDismissible and passed as the enabled flag to dismissOnOutsideTouch, so it decides
     * whether a touch outside the tooltip dismisses it.
     */
    var allowTouchPassthrough = false
        private set

    var onDismissListener: (() -> Unit) = {}
        private set

    /**
     * Held weakly; once it is cleared, internalDismiss only runs the dismiss listener and removes
     * nothing.
     */
    private var contentReference: WeakReference<ViewGroup>? = null

    private var animateIn: Animator? = null

    private var animateOut: Animator? = null

    val onShownListener: (() -> Unit) = {}

    /**
     * Id returned by assignIdAndGet for the current tooltip; internalDismiss finds the tooltip by
     * it.
     */
    private var tooltipId = View.NO_ID

    override fun setDismissAction(listener: () -> Unit) {
        onDismissListener = listener
    }

    /**
     * The dismiss listener runs before the views are removed, and it still runs when the container
     * is gone.
     */
    private fun internalDismiss() {
        contentReference?.get()?.let { contentContainer ->
            onDismissListener()
            contentReference?.clear()
            contentContainer.findViewById<View>(tooltipId).removeSelf()
            parent.removeView(contentContainer)
        } ?: onDismissListener()
    }

    open fun dismiss() {
        // Until showTooltip's deferred block runs, both animators are null and dismiss does
        // nothing. Cancelling a running AnimatorSet also reports its end, so the entry listener
        // still attaches the touch listener.
        animateIn?.cancel()
        animateOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            // The container stays attached while the exit animation plays.
            override fun onAnimationEnd(animator: Animator) {
                internalDismiss()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animateOut?.start()
    }

    override fun setDismissible(dismissible: Boolean) {
        allowTouchPassthrough = dismissible
    }

    override fun showTooltip(tooltip: View, anchor: View, options: TooltipOptions) {
        tooltipId = tooltip.assignIdAndGet()

        // We need to post showing the view until the anchor is laid out
        OneShotPreDrawListener.add(anchor) {

            // Tooltip view that will cut out based on the anchor view
            val contentContainer = createCutoutView(options)

            // Set the padding and cutout based on the anchor view
            configureContainer(contentContainer, options, anchor)

            // Add the tooltip to the view
            contentContainer.addTooltip(tooltip = tooltip, options = options)

            // The subclass chooses params that suit the parent's layout type.
            val requestedLayoutParams = createMatchParentParams(parent)

            contentReference = WeakReference(contentContainer)
            // Each child gets its own animator from options, and only the first child's call also
            // receives the container. With two children the calls are animateIn(container, child0)
            // and animateIn(null, child1), and both play together.
            animateIn = AnimatorSet().apply {
                playTogether(
                    contentContainer.children.mapIndexed { index, view ->
                        options.animateIn(
                            if (index == 0) contentContainer else null,
                            view
                        )
                    }.toList()
                )
            }
            animateOut = AnimatorSet().apply {
                playTogether(
                    contentContainer.children.mapIndexed { index, view ->
                        options.animateOut(
                            if (index == 0) contentContainer else null,
                            view
                        )
                    }.toList()
                )
            }

            parent.addView(contentContainer, requestedLayoutParams)
            animateIn?.apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    // The outside-touch listener is attached only after the entry animation ends.
                    override fun onAnimationEnd(animator: Animator) {
                        setupTouchListener(contentContainer, tooltip)
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
                start()
            } ?: setupTouchListener(contentContainer, tooltip)

            // Runs right after the entry animation starts, not when it ends.
            onShownListener()
        }
        // A settled screen draws no next frame of its own: ask for the pre-draw the tooltip waits for
        anchor.invalidate()

    }

    override fun findView(tag: String): View? {
        return parent.findViewWithTag(tag)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener(viewGroup: ViewGroup, tooltip: View) {
        // Simple touch listener, we assume the return value whether to consume the
        // touch event or not is based on the dismissOnOutsideTooltipTouch setting
        viewGroup.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                dismissOnOutsideTouch(tooltip, event, allowTouchPassthrough) { dismiss() }
                // Returning true consumes the event, so views under the container do not receive
                // it.
                return !dismissOnOutsideTooltipTouch
            }
        })
    }

    /**
     * A freshly created container has not been laid out, so its cutout is added on its first
     * layout. The anchor must be a descendant of parent, because offsetDescendantRectToMyCoords
     * requires it.
     */
    private fun configureContainer(
        layout: TooltipParentLayout,
        options: TooltipOptions,
        anchor: View
    ): TooltipParentLayout {
        // We need to wait until the view is laid out to get all the measurements
        if (!ViewCompat.isLaidOut(layout) || layout.isLayoutRequested) {
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so that the cutout is added only once, even if the layout
                    // changes again.
                    view.removeOnLayoutChangeListener(this)
                    val parentLayout = view as TooltipParentLayout
                    val visibleRect = Rect().also {
                        anchor.getLocalVisibleRect(it)
                    }
                    // Moves the anchor-local rect into parent coordinates: a fully visible 50x40
                    // anchor at (100, 200) goes from (0, 0, 50, 40) to (100, 200, 150, 240).
                    parent.offsetDescendantRectToMyCoords(anchor, visibleRect)
                    parentLayout.addCutout(visibleRect)
                }
            })
        } else {
            val visibleRect = Rect().also {
                anchor.getLocalVisibleRect(it)
            }
            parent.offsetDescendantRectToMyCoords(anchor, visibleRect)
            layout.addCutout(visibleRect)
        }
        // With clipping off, children and their animations can draw into the windowPadding area.
        layout.clipToPadding = false
        layout.clipChildren = false
        layout.setPadding(
            options.windowPadding.left,
            options.windowPadding.top,
            options.windowPadding.right,
            options.windowPadding.bottom
        )
        return layout
    }

    // Uses the layout from the options' cutout factory, falling back to a default one
    private fun createCutoutView(options: TooltipOptions): TooltipParentLayout =
        options.cutoutFactory?.create() ?: TooltipParentLayout(parent.context)

    /**
     * Receives parent; the returned params are used when the container is added.
     */
    abstract fun createMatchParentParams(viewGroup: ViewGroup): ViewGroup.LayoutParams
}
