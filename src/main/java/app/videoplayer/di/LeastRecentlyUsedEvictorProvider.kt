/*
 * Creates the CacheEvictor with createLeastRecentlyUsedEvictor, limited by the byte count
 * registered under CacheMaxBytesQualifier, which must match maxBytes's type.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LeastRecentlyUsedEvictorProvider : (Scope, DefinitionParameters) -> CacheEvictor {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): CacheEvictor = createLeastRecentlyUsedEvictor(
        maxBytes = scope.get(
            qualifier = CacheMaxBytesQualifier,
        ),
    )
}
