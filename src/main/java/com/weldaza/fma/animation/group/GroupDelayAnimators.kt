package com.weldaza.fma.animation.group

import android.animation.Animator
import android.view.View
import androidx.vectordrawable.graphics.drawable.AnimatorInflaterCompat

/**
 * Creates an [Animator] targeted at the supplied [view], using resources derived from [animation]
 * at the supplied [groupIndex]. The cleansing of [groupIndex] to fit within the range of groups is
 * the responsibility of the caller.
 *
 * @param view The [View] to apply the Animator.
 * @param animation The animation definition.
 * @param groupIndex The index relative to the collection of groups. [IllegalArgumentException] will
 * be thrown if out of range of animation.groupDelays
 */
fun createGroupDelayAnimator(
    view: View,
    animation: GroupDelayAnimation,
    groupIndex: Int,
): Animator {

    require(groupIndex >= 0 && groupIndex < animation.groupDelays.size) {
        "groupIndex: $groupIndex is out of range of groupDelays: ${animation.groupDelays.size}"
    }

    return AnimatorInflaterCompat.loadAnimator(
        view.context,
        animation.animatorResId,
    ).run {
        setTarget(view)
        startDelay = animation.groupDelays[groupIndex]
        this
    }
}
