package app.videoplayer.di

import com.google.android.exoplayer2.upstream.g0.g_2
import com.google.android.exoplayer2.upstream.t
import com.google.android.exoplayer2.upstream.v
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object CacheDataSourceProvider : (Scope, DefinitionParameters) -> g_2 {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): g_2 = createCacheDataSourceFactory(
        cache = scope.get(
            qualifier = null,
        ),
        upstreamFactory = scope.get(
            qualifier = TypeQualifier(t::class),
        ),
        cacheReadDataSourceFactory = scope.get(
            qualifier = TypeQualifier(v.a::class),
        ),
        cacheWriteDataSinkFactory = scope.get(
            qualifier = null,
        ),
    )
}
