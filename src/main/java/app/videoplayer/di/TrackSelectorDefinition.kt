/*
 * Produces the AnalyticsListener bound under EventLoggerQualifier: it fetches the
 * MappingTrackSelector singleton from the scope and passes it to createEventLogger, ignoring
 * definition parameters.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TrackSelectorDefinition : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.analytics.AnalyticsListener {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.google.android.exoplayer2.analytics.AnalyticsListener {
        val trackSelector: MappingTrackSelector = scope.get()
        return createEventLogger(trackSelector)
    }
}
