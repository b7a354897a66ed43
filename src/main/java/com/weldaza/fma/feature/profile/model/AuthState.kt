/*
 * Two-value flag for whether the profile user is signed in.
 */
package com.weldaza.fma.feature.profile.model

enum class AuthState {
    AUTHENTICATED,
    UNAUTHENTICATED
}
