/*
 * Closed set of two singleton states: verified or unverified user.
 */
package com.weldaza.fma.feature.profile.model

sealed class UserState {
    object UserVerified : UserState()
    object UserUnverified : UserState()
}
