package app.videoplayer.di

import com.google.android.exoplayer2.upstream.g0.h_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LeastRecentlyUsedEvictorProvider : (Scope, DefinitionParameters) -> h_2 {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): h_2 = createLeastRecentlyUsedEvictor(
        maxBytes = scope.get(
            qualifier = getCacheMaxBytesQualifier(),
        ),
    )
}
