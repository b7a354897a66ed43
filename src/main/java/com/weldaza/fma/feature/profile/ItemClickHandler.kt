/*
 * A click callback for a previous-visit row: when clicked, it reaches the row's adapter and passes
 * the item's action button state and the holder's layout position at click time to the action
 * listener, if one is set.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import com.weldaza.fma.feature.profile.presentation.PreviousVisitView

internal class ItemClickHandler(
    private val holder: ProfileScheduleVisitAdapter.PreviousVisitEntityViewHolder,
    private val item: PreviousVisitView
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        (holder.bindingAdapter as ProfileScheduleVisitAdapter).actionListener?.get()?.invoke(item.actionButtonState, holder.layoutPosition)
    }
}
