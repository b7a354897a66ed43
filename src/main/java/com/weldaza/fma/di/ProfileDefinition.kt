/*
 * Creates a GymSettingsProvider whose preferenceStore argument is resolved from the scope by that
 * parameter's declared type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GymSettingsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileDefinition : (Scope, DefinitionParameters) -> GymSettingsProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GymSettingsProvider {
        return GymSettingsProvider(preferenceStore = scope.get())
    }
}
