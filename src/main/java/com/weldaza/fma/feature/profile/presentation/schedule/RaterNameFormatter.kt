/*
 * Builds a client's profile view: the initials are the first letter of each trimmed name part in
 * upper case, and the full name joins the trimmed parts with a space, then trims again so a blank
 * part leaves no stray space.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import com.weldaza.fma.domain.Client2
import com.weldaza.fma.feature.profile.presentation.UserProfileView

/**
 * Returns the full name.
 */
fun Client2.fullName(): String = (firstName.trim() + " " + lastName.trim()).trim()

/**
 * Returns the initials.
 */
fun Client2.initials(): String = firstName.trim().take(1).uppercase() + lastName.trim().take(1).uppercase()

/**
 * Transform [Client2] into [UserProfileView].
 */
fun Client2.toPresentation(): UserProfileView {
    return UserProfileView(
        initials(),
        fullName(),
        profileImageUrl
    )
}
