/*
 * Supplies review entities, reading the disableReviewsTab setting once per invoke call. It either
 * short-circuits to an empty list or fetches ratings from the service.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.core.data.remote.ReviewsService
import com.weldaza.fma.domain.FlowInteractor
import com.weldaza.fma.domain.Review as RatingEntity
import com.weldaza.fma.domain.mapping.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class GetReviews(
    private val reviewsService: ReviewsService,
    private val gymSettings: GymSettingsProvider
) : FlowInteractor<Unit, List<RatingEntity>> {
    override fun invoke(param: Unit?): Flow<List<RatingEntity>> {
        val disableReviewsTab = gymSettings().disableReviewsTab
        if (disableReviewsTab) {
            // Don't call endpoint when the tab is disabled and return an empty list
            return flowOf(emptyList())
        }

        // The flow is cold, so fetchRatings runs on each collection and every rating is mapped to
        // a domain Review; a failing fetch propagates to the collector.
        return flow {
            val reviews = reviewsService.fetchRatings()
            emit(reviews.map {
                it.toDomain()
            })
        }
    }
}
