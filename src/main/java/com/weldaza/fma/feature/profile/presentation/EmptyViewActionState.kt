/*
 * Models either one labelled action or, through the None singleton, no action.
 */
package com.weldaza.fma.feature.profile.presentation

sealed class EmptyViewActionState {
    data class Action(val label: String): EmptyViewActionState()
    object None : EmptyViewActionState()
}
