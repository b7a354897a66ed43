/*
 * Builds a UserApi on top of the ApiManager resolved from the Koin scope. The parameters argument
 * is ignored.
 */
package com.weldaza.fma.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.api.request.ApiManager
import app.api.request.UserApi

object ProfileSourceFactory : (Scope, DefinitionParameters) -> UserApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserApi {
        val apiManager = scope.get<ApiManager>()
        return UserApi(apiManager)
    }
}
