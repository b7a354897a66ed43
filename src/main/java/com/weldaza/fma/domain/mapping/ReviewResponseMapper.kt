/*
 * Maps an API review response into ReviewResponse2, renaming the text and responded-date fields
 * and replacing null text with an empty string.
 */
package com.weldaza.fma.domain.mapping

import com.weldaza.fma.domain.ReviewResponse2
import com.galrelor.domain.ReviewResponse

fun ReviewResponse.toDomain(): ReviewResponse2 {
    return ReviewResponse2(
        id = id,
        reviewId = reviewId,
        reviewText = responseText ?: "",
        createdDate = dateRespondedDate,
        isDeleted = isDeleted
    )
}
