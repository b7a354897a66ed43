/*
 * Builds GetLocationMboSettings, resolving its preferenceStore argument from the Koin scope by the
 * constructor parameter's type; parameters are unused.
 */
package com.weldaza.fma.di

import com.weldaza.fma.location.interactor.GetLocationMboSettings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileRepositoryDefinition : (Scope, DefinitionParameters) -> GetLocationMboSettings {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        GetLocationMboSettings(preferenceStore = scope.get())
}
