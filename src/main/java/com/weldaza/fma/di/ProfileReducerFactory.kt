package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.ProfileViewStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ProfileViewStore depends on GetSelectedLocation and UserRepository.
 */

val ProfileReducerFactory: (Scope, DefinitionParameters) -> ProfileViewStore = { it, _ ->
    ProfileViewStore(it.get(), it.get())
}
