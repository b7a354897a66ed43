/*
 * Reports the current AuthState from whether the injected Availability says it is available; the
 * Unit parameter is ignored, so a null argument is accepted too.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.domain.repository.Availability
import com.weldaza.fma.feature.profile.model.AuthState

class AuthenticationStateMapper(
    private val passwordAuthorizationRepository: Availability
) : Interactor<Unit, AuthState> {
    
    override fun invoke(param: Unit?): AuthState {
        return if (passwordAuthorizationRepository.isAvailable()) {
            AuthState.AUTHENTICATED
        } else {
            AuthState.UNAUTHENTICATED
        }
    }
}
