/*
 * Koin definition that returns the ApiManager from ApiManager.getInstance and ignores any
 * definition parameters.
 */
package com.weldaza.fma.di

import app.api.request.ApiManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApiServiceDefinition : (Scope, DefinitionParameters) -> ApiManager {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ApiManager =
        ApiManager.getInstance()
}
