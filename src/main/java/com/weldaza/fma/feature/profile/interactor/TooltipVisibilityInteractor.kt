/*
 * Decides whether the profile tooltip is shown. It is always hidden for signed-out users. For
 * signed-in users it is hidden once the stored flag reports selected, and shown otherwise.
 */
package com.weldaza.fma.feature.profile.interactor

import com.weldaza.fma.domain.Interactor
import com.weldaza.fma.domain.Visibility
import com.weldaza.fma.selection.Expandable
import com.weldaza.fma.feature.profile.model.AuthState

class TooltipVisibilityInteractor(
    private val getUserLoginStatus: AuthenticationStateMapper,
    private val tooltipStorage: Expandable
) : Interactor<Unit, Visibility> {
    override fun invoke(param: Unit?): Visibility {
        return when(getUserLoginStatus.invoke()) {
            AuthState.UNAUTHENTICATED -> Visibility.HIDE
            AuthState.AUTHENTICATED -> if (tooltipStorage.isSelected()) {
                Visibility.HIDE
            } else  {
                Visibility.SHOW
            }
        }
    }
}
