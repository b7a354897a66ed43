package com.weldaza.fma.di

import com.weldaza.fma.location.repository.ProfileSyncService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The ProfileSyncService depends on an implementation of the SaleItemSource interface
 * and an implementation of the CacheStore interface.
 */

val CacheBackedRepositoryFactory: (Scope, DefinitionParameters) -> ProfileSyncService = { it, _ ->
    ProfileSyncService(
        it.get(),
        it.get()
    )
}
