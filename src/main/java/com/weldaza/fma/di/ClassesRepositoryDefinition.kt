package com.weldaza.fma.di

import com.weldaza.fma.service.remote.UserServiceClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ClassesRepositoryDefinition : (Scope, DefinitionParameters) -> UserServiceClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserServiceClient =
        UserServiceClient(
            userApi = scope.get()
        )
}
