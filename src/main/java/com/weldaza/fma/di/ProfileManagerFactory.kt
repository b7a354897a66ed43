/*
 * Creates ProfileManager from the schedule-visits interactor and the cancel-booking router, both
 * resolved from the Koin scope and passed in that order.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.ProfileManager
import com.weldaza.fma.feature.profile.interactor.CancelBookingRouter
import com.weldaza.fma.feature.profile.interactor.ProfileScheduleVisitsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileManagerFactory : (Scope, DefinitionParameters) -> ProfileManager {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileManager {
        val getVisitsRemotely = scope.get<ProfileScheduleVisitsInteractor>()
        val cancelBookingUseCase = scope.get<CancelBookingRouter>()
        return ProfileManager(getVisitsRemotely, cancelBookingUseCase)
    }
}
