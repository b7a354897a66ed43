/*
 * Declares a suspending fetch of ratings that returns a non-null list.
 */
package com.weldaza.fma.data.remote.service

import com.galrelor.domain.Rating

interface RatingSource {
    suspend fun fetchRatings(): List<Rating>
}
