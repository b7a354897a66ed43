package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.PurgePasses
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * PurgePasses depends on the ProfileFileCache implementation
 */

val ProfileDaoFactory: (Scope, DefinitionParameters) -> PurgePasses = { it, _ ->
    PurgePasses(it.get())
}
