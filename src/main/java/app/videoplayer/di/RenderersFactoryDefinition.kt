/*
 * Supplies the RenderersFactory by handing the scope's Android context to createRenderersFactory,
 * while the definition parameters go unused.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.RenderersFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RenderersFactoryDefinition : (Scope, DefinitionParameters) -> RenderersFactory {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RenderersFactory =
        createRenderersFactory(scope.androidContext())
}
