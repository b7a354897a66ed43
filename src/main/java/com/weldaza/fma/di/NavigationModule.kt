/*
 * Builds the Koin module for the navigation tooltip. The two tooltip interactors are singles, each
 * taking a scope-resolved tooltipStorage, and NavigationTooltipViewModel is declared with
 * viewModel and gets its two arguments by type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.auth.ConsumeNavigationTooltip
import com.weldaza.fma.feature.profile.auth.GetNavigationTooltipStatus
import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper
import com.weldaza.fma.navigation.tooltip.viewmodel.NavigationTooltipViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Passes the NavigationModule object itself as the declaration, since it is a (Module) -> Unit;
 * each call returns a new Module.
 */
fun navigationModule(): Module = module(moduleDeclaration = NavigationModule)

/**
 * Module to find dependencies for navigation
 */
private object NavigationModule : (Module) -> Unit {

    // getUserLoginStatus is resolved explicitly as AuthenticationStateMapper, so a binding of that
    // type must exist in a loaded module.
    object CoordinatorFactory : (Scope, DefinitionParameters) -> GetNavigationTooltipStatus {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): GetNavigationTooltipStatus =
            GetNavigationTooltipStatus(
                getUserLoginStatus = scope.get<AuthenticationStateMapper>(),
                tooltipStorage = scope.get(),
            )
    }
    object NavigationServiceFactory : (Scope, DefinitionParameters) -> ConsumeNavigationTooltip {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsumeNavigationTooltip =
            ConsumeNavigationTooltip(
                tooltipStorage = scope.get(),
            )
    }

    override operator fun invoke(module: Module) {
        defineModule(module)
    }

    private fun defineModule(module: Module) {
        // Calling the objects directly works because they implement invoke; this and it are the
        // resolving scope and parameters.
        module.single { CoordinatorFactory(this, it) }
        module.single { NavigationServiceFactory(this, it) }
        module.viewModel { NavigationTooltipViewModel(get(), get()) }
    }
}
