/*
 * Turns the OkHttpClient.Builder registered under baseOkHttpClientQualifier into a Call.Factory
 * through createCallFactory; it uses no other dependency or parameter.
 */
package app.videoplayer.di

import okhttp3.Call
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OkHttpCallFactoryProvider : (Scope, DefinitionParameters) -> Call.Factory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): Call.Factory = createCallFactory(scope.get<OkHttpClient.Builder>(
        qualifier = baseOkHttpClientQualifier,
    ))
}
