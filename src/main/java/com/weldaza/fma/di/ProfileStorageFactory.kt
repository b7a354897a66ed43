/*
 * Builds a GymIdsProvider backed by the PreferenceStore resolved from the Koin scope, ignoring any
 * definition parameters.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.feature.profile.interactor.GymIdsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileStorageFactory : (Scope, DefinitionParameters) -> GymIdsProvider {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GymIdsProvider {
        val preferenceStore = scope.get<PreferenceStore>()
        return GymIdsProvider(preferenceStore)
    }
}
