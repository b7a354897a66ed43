/*
 * Builds a RatingDomain from a response. A null id throws IllegalStateException, other missing
 * text fields become empty, and a missing isPublished becomes false.
 */
package com.weldaza.fma.data.remote.service.mapper

import com.weldaza.fma.core.data.remote.model.RatingResponse
import com.weldaza.fma.domain.RatingDomain

fun RatingResponse.toDomain() = RatingDomain(
    id = id ?: throw IllegalStateException(),
    title = title ?: "",
    body = body ?: "",
    author = author ?: "",
    source = source ?: "",
    isPublished = isPublished ?: false
)
