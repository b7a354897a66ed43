package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetUserInfoWithVisitCount
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * GetUserInfoWithVisitCount depends on the ProfileStateMachine and GetVisitsCountFlow dependency.
 */

val ProfileAggregatorFactory: (Scope, DefinitionParameters) -> GetUserInfoWithVisitCount =
    { it, _ ->
        GetUserInfoWithVisitCount(it.get(), it.get())
    }
