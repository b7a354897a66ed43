package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileStateHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The ProfileStateHolder depends on an implementation of the ProfileNetworkSource, EntryRepository
 * and GetUserSiteIdsInteractor
 */

val ProfileStateFactory2: (Scope, DefinitionParameters) -> ProfileStateHolder = { it, _ ->
    ProfileStateHolder(it.get(), it.get(), it.get())
}
