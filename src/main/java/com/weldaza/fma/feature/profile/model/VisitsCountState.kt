/*
 * Either a visit count to show, or Hidden, which carries no number.
 */
package com.weldaza.fma.feature.profile.model

sealed class VisitsCountState {
    data class Available(val count: Int) : VisitsCountState()
    object Hidden : VisitsCountState()
}
