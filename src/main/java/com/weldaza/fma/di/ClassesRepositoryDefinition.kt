/*
 * Koin definition that builds a UserServiceClient, filling its remoteUserService argument with
 * whatever the scope holds for that parameter's type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.service.remote.UserServiceImpl as UserServiceClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ClassesRepositoryDefinition : (Scope, DefinitionParameters) -> UserServiceClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserServiceClient =
        UserServiceClient(
            remoteUserService = scope.get()
        )
}
