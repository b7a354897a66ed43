/*
 * Non-null domain form of RatingResponse, also used to describe staff.
 */
package com.weldaza.fma.domain

data class RatingDomain(
    val id: Long,
    val title: String,
    val body: String,
    val author: String,
    val source: String,
    val isPublished: Boolean
)
