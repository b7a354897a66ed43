/*
 * Supplies an OkHttp CacheControl from createCacheControl without resolving any other dependency,
 * and it ignores definition parameters.
 */
package app.videoplayer.di

import okhttp3.CacheControl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CacheControlProvider : (Scope, DefinitionParameters) -> CacheControl {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): CacheControl = createCacheControl()
}
