/*
 * Builds the CacheDataSinkFactory that writes into the cache. It resolves the unqualified cache
 * and the size limit registered under CacheFragmentSizeExtQualifier, then passes both to
 * createCacheDataSinkFactory.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CacheDataSourceFactoryProvider : (Scope, DefinitionParameters) -> CacheDataSinkFactory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): CacheDataSinkFactory = createCacheDataSinkFactory(
        cache = scope.get(
            qualifier = null,
        ),
        maxFileSize = scope.get(
            qualifier = CacheFragmentSizeExtQualifier,
        ),
    )
}
