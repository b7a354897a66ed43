/*
 * Builds the ExoPlayer by passing buildExoPlayer two dependencies whose types come from its
 * parameters, plus the AnalyticsListener bound under EventLoggerQualifier.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.ExoPlayer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerDefinition: (Scope, DefinitionParameters) -> ExoPlayer {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExoPlayer {
        return buildExoPlayer(
            scope.get(),
            scope.get(),
            scope.get(EventLoggerQualifier)
        )
    }
}
