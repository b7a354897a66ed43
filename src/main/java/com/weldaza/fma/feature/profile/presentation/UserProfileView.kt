/*
 * Carries a user's initials, full name and image URL for profile display.
 */
package com.weldaza.fma.feature.profile.presentation

data class UserProfileView(val initials: String, val fullName: String, val imageUrl: String)
