/*
 * Builds a Profile from the ProfileViewStore resolved out of the given Koin scope. The definition
 * parameters are not consulted.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.Profile
import com.weldaza.fma.feature.profile.interactor.ProfileViewStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileFactory : (Scope, DefinitionParameters) -> Profile {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): Profile {
        val viewStore = scope.get<ProfileViewStore>()
        return Profile(viewStore)
    }
}
