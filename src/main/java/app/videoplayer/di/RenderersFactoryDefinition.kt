package app.videoplayer.di

import com.google.android.exoplayer2.v0
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenderersFactoryDefinition : (Scope, DefinitionParameters) -> v0 {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): v0 =
        createRenderersFactory(scope.androidContext())
}
