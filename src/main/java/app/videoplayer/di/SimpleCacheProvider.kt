/*
 * Creates the media Cache with createSimpleCache from three resolved parts: the unqualified
 * database provider, the unqualified CacheEvictor and the directory File registered under
 * DownloadDirFileQualifier.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SimpleCacheProvider : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.upstream.cache.Cache {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): com.google.android.exoplayer2.upstream.cache.Cache = createSimpleCache(
        databaseProvider = scope.get(
            qualifier = null,
        ),
        cacheEvictor = scope.get<CacheEvictor>(
            qualifier = null,
        ),
        downloadDirectory = scope.get(
            qualifier = DownloadDirFileQualifier,
        ),
    )
}
