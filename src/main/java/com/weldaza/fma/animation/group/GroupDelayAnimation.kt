package com.weldaza.fma.animation.group

import androidx.annotation.AnimatorRes

/**
 * Base data definition for a group-delay based animation.
 *
 * This class is typically extended by objects (see [ShimmerLoadingAnimation]), and
 * provided to the playGroupAnimations function.
 *
 * @property animatorResId The [AnimatorRes] id.
 * @property groupDelays An array of time offsets for each group.
 */
open class GroupDelayAnimation(
    @AnimatorRes val animatorResId: Int,
    val groupDelays: LongArray,
)
