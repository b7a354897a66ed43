/*
 * Creates a GetUserInformation, used here under the alias UserDataSource, around the
 * UserRepository found in the Koin scope. The definition parameters are ignored.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetUserInformation as UserDataSource
import com.weldaza.fma.domain.repository.UserRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileDataSourceFactory : (Scope, DefinitionParameters) -> UserDataSource {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): UserDataSource {
        val userRepository = scope.get<UserRepository>()
        return UserDataSource(userRepository)
    }
}
