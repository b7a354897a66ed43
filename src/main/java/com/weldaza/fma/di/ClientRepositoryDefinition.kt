/*
 * Builds a TokenRefreshInteractor for Koin, using the resolved ApiManager as its TokenProvider.
 */
package com.weldaza.fma.di

import app.api.request.ApiManager
import com.weldaza.fma.auth.token.refresh.TokenRefreshInteractor
import com.galrelor.android.util.auth.TokenProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClientRepositoryDefinition : (Scope, DefinitionParameters) -> TokenRefreshInteractor {
    /**
     * The cast throws ClassCastException during resolution if the ApiManager instance does not
     * implement TokenProvider.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        TokenRefreshInteractor(
            apiService = scope.get<ApiManager>() as TokenProvider
        )
}
