/*
 * Wraps the UserRepository found in the Koin scope in a ProfileNetworkSource. No definition
 * parameters are read.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileNetworkSource
import com.weldaza.fma.domain.repository.UserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileServiceFactory : (Scope, DefinitionParameters) -> ProfileNetworkSource {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileNetworkSource {
        val userRepository = scope.get<UserRepository>()
        return ProfileNetworkSource(userRepository)
    }
}
