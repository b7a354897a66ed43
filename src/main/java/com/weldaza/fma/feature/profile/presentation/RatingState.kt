/*
 * The three states of a visit rating: reviews disabled, no review yet, or the review of a previous
 * visit.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.domain.Review

sealed class RatingState {
    object ReviewsDisabledState : RatingState()
    object NoReviewState : RatingState()
    data class PreviousVisitRatingState(val review: Review) : RatingState()
}
