package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileSyncer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This class depends on an implementation of the ProfileNetworkSource, EntryRepository and GetUserSiteIdsInteractor.
 */

val ProfileSyncerFactory: (Scope, DefinitionParameters) -> ProfileSyncer = { it, _ ->
    ProfileSyncer(it.get(), it.get(), it.get())
}
