/*
 * Koin definition that constructs RatingApi from one dependency resolved from the scope by type.
 */
package com.weldaza.fma.di

import app.api.request.RatingApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WrapperIFactory: Scope.(DefinitionParameters) -> RatingApi = {
    RatingApi(get())
}
