/*
 * A response to the review given by reviewId, with a flag marking it deleted.
 */
package com.weldaza.fma.domain

import java.util.Date

data class ReviewResponse2(
    val id: Long,
    val reviewId: Long,
    val reviewText: String,
    val createdDate: Date,
    val isDeleted: Boolean
)
