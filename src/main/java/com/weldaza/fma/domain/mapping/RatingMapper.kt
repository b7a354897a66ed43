/*
 * Maps API rating models into domain reviews. Any attached reply is converted by the same
 * package's ReviewResponse mapper.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.AppointmentType
import com.weldaza.fma.domain.Client2
import com.weldaza.fma.domain.RatingDomain
import com.weldaza.fma.domain.Review
import com.weldaza.fma.domain.ReviewResponseState
import com.weldaza.fma.domain.ReviewTypeEntity
import com.galrelor.domain.Rating

/**
 * Converts a [Rating] API model to the domain [Review] model.
 */
fun Rating.toDomain(): Review {
    // Null texts become empty strings, and a missing response becomes ReviewResponseState.None.
    // AppointmentType, RatingDomain and Client2 are only partly filled: ids, names and the user
    // image URL come from the rating, with staffId and userId converted with toLong, and their
    // remaining string arguments are empty.
    return Review(
        id = id,
        rating = rating,
        reviewType = ReviewTypeEntity.fromId(reviewTypeId),
        reviewText = reviewText ?: "",
        reviewResponse = reviewResponse?.let { ReviewResponseState.Responded(it.toDomain()) } ?: ReviewResponseState.None,
        createdDate = createdDate,
        upVotes = upVotes,
        downVotes = downVotes,
        appointmentType = AppointmentType(siteId, locationId, masterLocationId, "", ""),
        staff = RatingDomain(staffId.toLong(), staffName ?: "", "", "", "", false),
        client = Client2(userId.toLong(), "", userFirstName ?: "", userLastName ?: "", "", "", "", "", "", "", false, true, "", userImageUrl ?: ""),
        visitId = visitId,
        visitName = visitName ?: "",
    )
}
