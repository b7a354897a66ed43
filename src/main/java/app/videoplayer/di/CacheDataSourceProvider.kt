/*
 * Assembles the CacheDataSourceFactory from four resolved parts: the unqualified cache, the
 * upstream DefaultDataSourceFactory, a FileDataSource.Factory and the unqualified sink factory.
 * All four go to createCacheDataSourceFactory.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object CacheDataSourceProvider : (Scope, DefinitionParameters) -> CacheDataSourceFactory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): CacheDataSourceFactory = createCacheDataSourceFactory(
        cache = scope.get(
            qualifier = null,
        ),
        upstreamFactory = scope.get(
            qualifier = TypeQualifier(DefaultDataSourceFactory::class),
        ),
        fileDataSourceFactory = scope.get(
            qualifier = TypeQualifier(FileDataSource.Factory::class),
        ),
        cacheDataSinkFactory = scope.get(
            qualifier = null,
        ),
    )
}
