/*
 * Koin definition that constructs LocationApi from one dependency resolved from the scope by type.
 */
package com.weldaza.fma.di

import app.api.request.LocationApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WrapperFFactory: Scope.(DefinitionParameters) -> LocationApi = {
    LocationApi(get())
}
