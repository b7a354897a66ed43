/*
 * Creates ProfileInteractor from four collaborators found in the Koin scope: a user data source,
 * the user-info-with-visit-count interactor, tooltip visibility and the mark-tooltip-seen action.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.ProfileInteractor
import com.weldaza.fma.feature.profile.interactor.GetUserInfoWithVisitCount
import com.weldaza.fma.feature.profile.interactor.MarkTooltipSeen
import com.weldaza.fma.feature.profile.interactor.TooltipVisibilityInteractor
import com.weldaza.fma.feature.profile.domain.interactor.UserDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileInteractorFactory : (Scope, DefinitionParameters) -> ProfileInteractor {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileInteractor {
        // This UserDataSource is the domain interactor type, not the GetUserInformation alias used
        // elsewhere in this package, so it needs its own Koin definition.
        val userDataSource = scope.get<UserDataSource>()
        val userVisitsInteractor = scope.get<GetUserInfoWithVisitCount>()
        val tooltipVisibilityInteractor = scope.get<TooltipVisibilityInteractor>()
        val markTooltipSeen = scope.get<MarkTooltipSeen>()
        // Arguments go in the same order they were resolved, matching the constructor.
        return ProfileInteractor(
            userDataSource,
            userVisitsInteractor,
            tooltipVisibilityInteractor,
            markTooltipSeen
        )
    }
}
