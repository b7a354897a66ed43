/*
 * Assembles ProfileStateMachine from the gym settings provider, the PreferenceStore and the
 * UserRepository. Each is resolved from the Koin scope when this factory runs.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.feature.profile.interactor.GymSettingsProvider
import com.weldaza.fma.feature.profile.interactor.ProfileStateMachine
import com.weldaza.fma.domain.repository.UserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileSyncFactory : (Scope, DefinitionParameters) -> ProfileStateMachine {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileStateMachine {
        val gymSettingsProvider = scope.get<GymSettingsProvider>()
        val preferenceStore = scope.get<PreferenceStore>()
        val userRepository = scope.get<UserRepository>()
        // The arguments follow the constructor's order: settings provider, preference store, then
        // repository.
        return ProfileStateMachine(gymSettingsProvider, preferenceStore, userRepository)
    }
}
