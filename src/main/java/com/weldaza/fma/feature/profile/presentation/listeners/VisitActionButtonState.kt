package com.weldaza.fma.feature.profile.presentation.listeners

import android.content.Context
import com.weldaza.foylife.R

/**
 * A model to capture the state of a visit action button.
 */
sealed class VisitActionButtonState private constructor(context: Context? = null, stringResource: Int? = null) {
    val text: String = stringResource?.let { context?.resources?.getString(it) } ?: ""

    /**
     * Represents rate and review visit action.
     */
    data class RateAndReview(val context: Context) : VisitActionButtonState(context, R.string.rate_review_button)

    /**
     * Represents edit review visit action.
     */
    data class EditReview(val context: Context) : VisitActionButtonState(context, R.string.edit_review_button)

    /**
     * Represents cancel visit action.
     */
    data class Cancel(val context: Context) : VisitActionButtonState(context, R.string.cancel_button)

    /**
     * Represents absence of a visit action.
     */
    object None : VisitActionButtonState()
}
