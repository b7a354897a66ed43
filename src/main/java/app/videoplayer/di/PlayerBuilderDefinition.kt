package app.videoplayer.di

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.i_2
import com.google.android.exoplayer2.v0
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerBuilderDefinition : (Scope, DefinitionParameters) -> SimpleExoPlayer.b {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SimpleExoPlayer.b {
        val context: Context = scope.androidContext()
        val eventHandlerLooper: Looper = scope.get()
        val renderersFactory: v0 = scope.get()
        val trackSelector: i_2 = scope.get()

        return createPlayerBuilder(context, eventHandlerLooper, renderersFactory, trackSelector)
    }
}
