/*
 * Koin definition that creates ReviewsServiceImpl with one dependency, resolved by the
 * constructor's parameter type.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.remote.service.ReviewsServiceImpl as ReviewsRemoteService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ComponentGFactory: Scope.(DefinitionParameters) -> ReviewsRemoteService = {
    ReviewsRemoteService(get())
}
