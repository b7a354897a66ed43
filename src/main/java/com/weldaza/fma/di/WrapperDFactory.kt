/*
 * Koin definition that constructs ClassApi from one dependency resolved from the scope by type.
 */
package com.weldaza.fma.di

import app.api.request.ClassApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val WrapperDFactory: Scope.(DefinitionParameters) -> ClassApi = {
    ClassApi(get())
}
