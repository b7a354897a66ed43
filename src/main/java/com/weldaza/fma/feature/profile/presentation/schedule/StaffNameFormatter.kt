/*
 * Splits the trimmed title at the first space and joins the two parts with one space, so " Ann
 * Lee " gives "Ann Lee" and a blank title gives "".
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import com.weldaza.fma.domain.RatingDomain

fun RatingDomain.fullName(): String {
    val firstName = title.trim().substringBefore(' ')
    val lastName = title.trim().substringAfter(' ', "").trim()
    return if (firstName.isBlank() && lastName.isBlank()) {
        ""
    } else if (lastName.isBlank()) {
        firstName
    } else if (firstName.isBlank()) {
        lastName
    } else {
        "$firstName $lastName"
    }
}
