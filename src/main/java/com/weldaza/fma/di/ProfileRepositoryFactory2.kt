package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GetReviews
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * GetReviews depends on a RatingSource and the GymSettingsProvider.
 */

val ProfileRepositoryFactory2: (Scope, DefinitionParameters) -> GetReviews = { it, _ ->
    GetReviews(it.get(), it.get())
}
