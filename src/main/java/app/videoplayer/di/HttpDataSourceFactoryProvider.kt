package app.videoplayer.di

import com.google.android.exoplayer2.upstream.e0
import com.google.android.exoplayer2.upstream.x
import okhttp3.CacheControl
import okhttp3.Call
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HttpDataSourceFactoryProvider : (Scope, DefinitionParameters) -> x.b {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): x.b = scope.get<Call.Factory>(
        qualifier = getOkHttpClientQualifier(),
    ).createOkHttpDataSourceFactory(
        userAgent = scope.get<String>(
            qualifier = getUserAgentQualifier(),
        ),
        transferListener = scope.get<e0>(
            qualifier = null,
        ),

        cacheControl = scope.get<CacheControl>(
            qualifier = null,
        ),
    )
}
