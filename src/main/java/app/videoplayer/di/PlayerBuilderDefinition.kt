/*
 * Koin definition that builds the SimpleExoPlayer.Builder: it pulls the Android context, the
 * unqualified Looper, the RenderersFactory and the TrackSelector from the scope and hands them to
 * createPlayerBuilder, ignoring definition parameters.
 */
package app.videoplayer.di

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.RenderersFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerBuilderDefinition : (Scope, DefinitionParameters) -> SimpleExoPlayer.Builder {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SimpleExoPlayer.Builder {
        val context: Context = scope.androidContext()
        val eventHandlerLooper: Looper = scope.get()
        val renderersFactory: RenderersFactory = scope.get()
        // Resolves the TrackSelector binding, not the MappingTrackSelector one.
        val trackSelector: TrackSelector = scope.get()

        return createPlayerBuilder(context, eventHandlerLooper, renderersFactory, trackSelector)
    }
}
