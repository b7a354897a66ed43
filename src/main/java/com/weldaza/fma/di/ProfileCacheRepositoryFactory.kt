package com.weldaza.fma.di

import com.weldaza.fma.location.repository.ProfileCacheRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ProfileCacheRepository depends on a GenderOptionSource and the GenderOptionsDao
 */

val ProfileCacheRepositoryFactory: (Scope, DefinitionParameters) -> ProfileCacheRepository = { it, _ ->
    ProfileCacheRepository(it.get(), it.get())
}
