package app.videoplayer.di

import com.google.android.exoplayer2.a0
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlayerDefinition: (Scope, DefinitionParameters) -> a0 {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): a0 {
        return buildExoPlayer(
            scope.get(),
            scope.get(),
            scope.get(EventLoggerQualifier)
        )
    }
}
