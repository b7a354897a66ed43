/*
 * View helpers. One widens a small view's touch area through its parent's TouchDelegate. One sets
 * a debounced click action. One builds an AnimatorSet that crossfades from the receiver to another
 * view.
 */
package com.weldaza.fma.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

fun View.extendTouchableAreaAtLeast(minimumHitArea: Int) {
    val parentView = parent as View
    // Posted to the parent so width and height are read after layout, when they hold measured
    // values.
    parentView.post {
        // Gives half the shortfall to each side: a 24 px wide view with a 48 px minimum gains 12
        // px left and right.
        var horizontalInset = (minimumHitArea - width) / 2
        var verticalInset = (minimumHitArea - height) / 2
        if (horizontalInset > 0 || verticalInset > 0) {
            val insetRect = Rect()
            getHitRect(insetRect)
            if (horizontalInset > 0) {
                insetRect.left -= horizontalInset
                insetRect.right += horizontalInset
            }
            if (verticalInset > 0) {
                insetRect.top -= verticalInset
                insetRect.bottom += verticalInset
            }
            // A parent holds one delegate, so this replaces any delegate set before, such as one
            // for a sibling.
            parentView.touchDelegate = TouchDelegate(insetRect, this)
        }
    }
}

fun View.onDebounceClickDo(action: (View) -> Unit) {
    setOnClickListener(object : DebouncingOnClickListener() {
        override fun doOnClick(v: View) {
            action(v)
        }
    })
}

fun View.createCrossfadeAnimator(inTarget: View): AnimatorSet {
    val animatorSet = android.animation.AnimatorSet()
    val cancelOut = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    val showIn = ObjectAnimator.ofFloat(inTarget, View.ALPHA, 0f, 1f)
    showIn.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // After the fade-in, the outgoing view leaves the layout and gets full alpha back, so
            // it shows fully if made visible again.
            this@createCrossfadeAnimator.visibility = View.GONE
            this@createCrossfadeAnimator.alpha = 1f
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            inTarget.visibility = View.VISIBLE
        }
    })
    animatorSet.playTogether(cancelOut, showIn)
    animatorSet.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
    return animatorSet
}
