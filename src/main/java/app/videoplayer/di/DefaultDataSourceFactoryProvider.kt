/*
 * Builds the DefaultDataSourceFactory from the application context and the unqualified
 * HttpDataSource.Factory, so its network reads use whichever HTTP factory Koin holds.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DefaultDataSourceFactoryProvider : (Scope, DefinitionParameters) -> DefaultDataSourceFactory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): DefaultDataSourceFactory = createDefaultDataSourceFactory(
        scope.androidContext(), httpDataSourceFactory = scope.get<HttpDataSource.Factory>(
            qualifier = null,
        ),
    )
}
