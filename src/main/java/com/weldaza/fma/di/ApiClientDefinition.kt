/*
 * Koin definition that builds a VisitApi from one dependency, resolved from the calling scope by
 * its parameter type.
 */
package com.weldaza.fma.di

import app.api.request.VisitApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ApiClientDefinition : (Scope, DefinitionParameters) -> VisitApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VisitApi =
        VisitApi(
            scope.get()
        )
}
