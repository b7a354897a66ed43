package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GenderOptionsFlow
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * GenderOptionsFlow depends on the following:
 * * GetSelectedLocation
 * * EntityListRepository
 *
 */

val ProfileActionFactory: (Scope, DefinitionParameters) -> GenderOptionsFlow = { it, _ ->
    GenderOptionsFlow(it.get(), it.get())
}
