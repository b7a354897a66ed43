/*
 * Builds the HttpDataSource.Factory from four resolved dependencies: the Call.Factory under
 * OkHttpClientQualifier, the string under UserAgentQualifier, and the unqualified TransferListener
 * and CacheControl. It passes all four to createOkHttpDataSourceFactory.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.CacheControl
import okhttp3.Call
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HttpDataSourceFactoryProvider : (Scope, DefinitionParameters) -> HttpDataSource.Factory {

    /**
     * If any one of the four lookups has no matching definition, the whole factory fails to
     * resolve.
     */
    override operator fun invoke(scope: Scope, params: DefinitionParameters): HttpDataSource.Factory = createOkHttpDataSourceFactory(
        callFactory = scope.get<Call.Factory>(
            qualifier = OkHttpClientQualifier,
        ),
        userAgent = scope.get<String>(
            qualifier = UserAgentQualifier,
        ),
        transferListener = scope.get<TransferListener>(
            qualifier = null,
        ),

        cacheControl = scope.get<CacheControl>(
            qualifier = null,
        ),
    )
}
