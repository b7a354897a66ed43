package app.videoplayer.di

import com.google.android.exoplayer2.upstream.t
import com.google.android.exoplayer2.upstream.x
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DefaultDataSourceFactoryProvider : (Scope, DefinitionParameters) -> t {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): t = scope.androidContext().createDefaultDataSourceFactory(
        baseDataSourceFactory = scope.get<x.b>(
            qualifier = null,
        ),
    )
}
