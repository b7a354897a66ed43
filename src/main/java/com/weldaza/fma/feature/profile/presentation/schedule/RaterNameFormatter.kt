package com.weldaza.fma.feature.profile.presentation.schedule

import com.weldaza.fma.domain.Client2
import com.weldaza.fma.feature.profile.presentation.UserProfileView
import com.weldaza.fma.shared.util.text.capitalizeFirst

/**
 * Returns the full name.
 */
fun Client2.fullName(): String = (firstName.trim() + " " + lastName.trim()).trim()

/**
 * Returns the initials.
 */
fun Client2.initials(): String = capitalizeFirst(firstName.trim()) + capitalizeFirst(lastName.trim())

/**
 * Transform [Client2] into [UserProfileView].
 */
fun Client2.toPresentation(): UserProfileView {
    return UserProfileView(
        initials(),
        fullName(),
        imageUrl
    )
}
