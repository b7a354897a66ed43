package app.videoplayer.di

import com.google.android.exoplayer2.upstream.v
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoadControlBuilderProvider : (Scope, DefinitionParameters) -> v.a {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): v.a = createFileDataSourceFactory()
}
