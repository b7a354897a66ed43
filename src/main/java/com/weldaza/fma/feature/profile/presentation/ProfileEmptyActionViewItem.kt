/*
 * Pairs a title and a message with an EmptyViewActionState that decides whether an action is
 * offered.
 */
package com.weldaza.fma.feature.profile.presentation

data class ProfileEmptyActionViewItem(
    val title: String,
    val message: String,
    val actionState: EmptyViewActionState
)
