package com.weldaza.fma.feature.profile.auth

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.domain.Visibility
import com.weldaza.fma.selection.Expandable
import com.weldaza.fma.feature.profile.model.AuthState
import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper

/**
 * Fetches the latest display status of the navigation tooltip.
 *
 * This takes into account the user's login status.
 */
class GetNavigationTooltipStatus(
    private val getUserLoginStatus: AuthenticationStateMapper,
    private val tooltipStorage: Expandable
) : Interactor<Unit, Visibility> {

    override operator fun invoke(input: Unit?): Visibility {
        return when(getUserLoginStatus()) {
            AuthState.AUTHENTICATED -> when(tooltipStorage.isSelected()) {
                true -> Visibility.HIDE
                false -> Visibility.SHOW
            }
            AuthState.UNAUTHENTICATED -> Visibility.HIDE
        }
    }
}
