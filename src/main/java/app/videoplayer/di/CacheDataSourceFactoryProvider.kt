package app.videoplayer.di

import com.google.android.exoplayer2.upstream.g0.e_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CacheDataSourceFactoryProvider : (Scope, DefinitionParameters) -> e_2 {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): e_2 = createCacheDataSinkFactory(
        cache = scope.get(
            qualifier = null,
        ),
        fragmentSize = scope.get(
            qualifier = getCacheFragmentSizeQualifier(),
        ),
    )
}
