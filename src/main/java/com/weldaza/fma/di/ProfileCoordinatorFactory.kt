/*
 * Builds the visits repository implementation by resolving a UserSiteSource from the Koin scope
 * and passing it to the constructor. Definition parameters are not read.
 */
package com.weldaza.fma.di

import com.weldaza.fma.location.repository.UserVisitsRepositoryImpl as VisitsRepositoryImpl
import com.weldaza.fma.data.remote.service.UserSiteSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileCoordinatorFactory : (Scope, DefinitionParameters) -> VisitsRepositoryImpl {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): VisitsRepositoryImpl {
        // Koin throws here if no UserSiteSource definition is reachable from this scope.
        val userRepository = scope.get<UserSiteSource>()
        return VisitsRepositoryImpl(userRepository)
    }
}
