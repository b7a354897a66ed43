/*
 * Pairs the shimmer_loading animator with five group delays spaced 250 ms apart, from 0 to 1000.
 */
package com.weldaza.fma.animation.group

import com.weldaza.foylife.R

object ShimmerLoadingAnimation : GroupDelayAnimation(
    animatorResId = R.animator.shimmer_loading,
    groupDelays = longArrayOf(0L, 250L, 500L, 750L, 1000L),
)
