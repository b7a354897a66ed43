package app.videoplayer.di

import com.google.android.exoplayer2.upstream.g0.h_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SimpleCacheProvider : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.upstream.g0.c {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): com.google.android.exoplayer2.upstream.g0.c = createSimpleCache(
        databaseProvider = scope.get(
            qualifier = null,
        ),
        leastRecentlyUsedEvictor = scope.get<h_2>(
            qualifier = null,
        ),
        directory = scope.get(
            qualifier = getDownloadDirFileQualifier(),
        ),
    )
}
