/*
 * Pairs a pass's display name with a reason string for showing it as inactive.
 */
package com.weldaza.fma.feature.profile.presentation

data class InactivePassView(
    val name: String,
    val reason: String
)
