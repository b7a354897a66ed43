/*
 * Koin factory function that builds a GymInfoProvider.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Its single dependency is resolved from the scope by type.
 */
val ProfileHolderFactory: (Scope, DefinitionParameters) -> GymInfoProvider = { it, _ ->
    GymInfoProvider(it.get())
}
