/*
 * Koin definition that builds UserSiteRepositoryImpl from two dependencies, each resolved from the
 * scope by its constructor parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.data.repository.UserSiteRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val RepositoryHFactory: Scope.(DefinitionParameters) -> UserSiteRepositoryImpl = {
    UserSiteRepositoryImpl(get(), get())
}
