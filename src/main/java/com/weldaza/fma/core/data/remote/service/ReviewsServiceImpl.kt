/*
 * Exposes the user's ratings from the callback-based RatingApi as a suspend function: fetchRatings
 * suspends until getUserRatings answers, then returns the ratings as a List or throws the Volley
 * error.
 */
package com.weldaza.fma.core.data.remote.service

import com.android.volley.Response
import com.weldaza.fma.core.data.remote.ReviewsService as FMAReviewsService
import app.api.request.RatingApi as ReviewsService
import com.galrelor.domain.Rating
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Remote service for review operations.
 */
class ReviewsServiceImpl(
    private val reviewsService: ReviewsService
) : FMAReviewsService {

    override suspend fun fetchRatings(): List<Rating> {
        return suspendCancellableCoroutine { continuation ->
            reviewsService.getUserRatings(
                Response.Listener {
                    // toList turns whatever collection the listener receives into the List the
                    // interface returns.
                    continuation.resume(it.toList())
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }
}
