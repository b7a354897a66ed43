/*
 * Carries whether a pass is active, and holds the pass entity only in the Available case.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.domain.PassEntity as PassInfo

sealed class PassState(val isActive: Boolean) {
    data class NotAvailable(private val active: Boolean) : PassState(active)
    data class Available(private val active: Boolean, val passEntity: PassInfo) : PassState(active)
}
