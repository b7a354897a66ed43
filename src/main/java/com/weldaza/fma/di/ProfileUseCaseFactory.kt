/*
 * Koin definition that builds TooltipVisibilityInteractor from an AuthenticationStateMapper and an
 * Expandable taken from the scope, so both need definitions where this factory runs.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper
import com.weldaza.fma.feature.profile.interactor.TooltipVisibilityInteractor
import com.weldaza.fma.selection.Expandable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProfileUseCaseFactory: Scope.(DefinitionParameters) -> TooltipVisibilityInteractor = {
    TooltipVisibilityInteractor(get<AuthenticationStateMapper>(), get<Expandable>())
}
