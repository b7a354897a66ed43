package com.weldaza.fma.animation.group

import android.animation.AnimatorSet
import android.view.View

/**
 * Sets up this [AnimatorSet] to play an animator for every view of the supplied [views] groups
 * together, where all animators of the same group share the same start delay.
 *
 * The delay is applied based on each index of the supplied [views] groups.
 *
 * @param groupDelayAnimation Data definition for the desired animation.
 * @param views Set of Views, where each group of views should be animated with a delay determined
 * by [groupDelayAnimation].
 */
fun AnimatorSet.playGroupAnimations(
    groupDelayAnimation: GroupDelayAnimation,
    vararg views: List<View>,
) {
    require(groupDelayAnimation.groupDelays.size >= views.size) {
        "Animation only allows for ${groupDelayAnimation.groupDelays.size} group(s) but there are ${views.size} groups(s)."
    }
    playTogether(
        views.mapIndexed { groupIndex, group ->
            group.map { view ->
                createGroupDelayAnimator(view, groupDelayAnimation, groupIndex)
            }
        }.flatten(),
    )
}
