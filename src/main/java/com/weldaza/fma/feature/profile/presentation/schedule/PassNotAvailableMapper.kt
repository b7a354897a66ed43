/*
 * Builds the empty-state item shown when no pass is available, taking the title, message and
 * button label from string resources.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import android.content.Context
import com.weldaza.fma.feature.profile.presentation.EmptyViewActionState
import com.weldaza.fma.feature.profile.presentation.PassState
import com.weldaza.fma.feature.profile.presentation.ProfileEmptyActionViewItem
import com.weldaza.foylife.R

/**
 * Extension function that maps PassState.NotAvailable to ProfileEmptyActionViewItem.
 */
fun PassState.NotAvailable.toPresentation(context: Context): ProfileEmptyActionViewItem {
    val title = context.getString(R.string.passes_unavailable_title)
    val message = context.getString(R.string.passes_unavailable_message)
    val buttonTitle = context.getString(R.string.buy)
    // The label is wrapped in EmptyViewActionState.Action, so the item carries an action state
    // instead of text alone.
    return ProfileEmptyActionViewItem(
        title,
        message,
        EmptyViewActionState.Action(buttonTitle)
    )
}
