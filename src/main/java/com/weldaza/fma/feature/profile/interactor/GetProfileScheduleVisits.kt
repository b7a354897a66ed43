/*
 * Builds the profile schedule list as a flow: upcoming visits first, then previous visits, each
 * tagged with a rating state. Previous visits are combined with reviews, and that result is then
 * combined with upcoming visits. A new emission from any of the three sources rebuilds the whole
 * list. The review setting is read once per invoke. Both visit sources are asked for pages of
 * seven.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.BookingStatus2 as BookingStatus
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.feature.profile.model.VisitFilter
import com.weldaza.fma.feature.profile.params.GetVisitsParam
import com.weldaza.fma.feature.profile.presentation.RatingState
import com.weldaza.fma.feature.profile.presentation.VisitEntityPresentationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetProfileScheduleVisits(
    private val getGymSettings: GymSettingsProvider,
    private val getUpcomingVisits: GetUpcomingVisits,
    private val getPreviousVisits: GetPreviousVisits,
    private val getReviews: GetReviews
) : FlowInteractor<Unit, List<VisitEntityPresentationState>> {
    override fun invoke(param: Unit?): Flow<List<VisitEntityPresentationState>> {
        val disableReviews = getGymSettings.invoke().disableReviewsTab

        // The rating state is written into each visit object in place, and the same list is passed
        // downstream.
        return getPreviousVisits.invoke(previousFilter).combine(getReviews.invoke()) { visits, reviews ->
            visits.forEach { visit ->
                val appointmentId: Long = when (val status = visit.status) {
                    is BookingStatus.VisitWithReview -> status.appointment.id
                    else -> visit.bookingId
                }
                // A visit without an id cannot be reviewed
                val isException = appointmentId == 0L
                if (isException || disableReviews) {
                    visit.ratingListener = RatingState.ReviewsDisabledState
                    return@forEach
                }
                // If several reviews share the id, the first one in the list is used.
                val review = reviews.firstOrNull { appointmentId == it.visitId }
                visit.ratingListener = if (review != null) {
                    RatingState.PreviousVisitRatingState(review)
                } else {
                    RatingState.NoReviewState
                }
            }
            visits
        }.combine(getUpcomingVisits.invoke(upcomingFilter)) { previousVisits, upcomingVisits ->
            ArrayList<VisitEntityPresentationState>().apply {
                // An empty upcoming list still yields one Empty row, but an empty previous list
                // adds no rows.
                if (upcomingVisits.isEmpty()) {
                    add(VisitEntityPresentationState.Empty(VisitFilter.UPCOMING))
                } else {
                    addAll(upcomingVisits.map { VisitEntityPresentationState.Available(it, VisitFilter.UPCOMING) })
                }
                addAll(previousVisits.map { VisitEntityPresentationState.Available(it, VisitFilter.PREVIOUS) })
            }
        }
    }

    /**
     * These request params are shared by every instance and every call.
     */
    private companion object {
        val upcomingFilter = GetVisitsParam(
            pageSize = 7,
            direction = VisitFilter.UPCOMING
        )
        val previousFilter = GetVisitsParam(
            pageSize = 7,
            direction = VisitFilter.PREVIOUS
        )
    }
}
