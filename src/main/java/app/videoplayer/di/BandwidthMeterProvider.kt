/*
 * Builds the track selector's DefaultTrackSelector.Parameters by passing the application context
 * to createTrackSelector; resolution fails if Koin has no Android context.
 */
package app.videoplayer.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Because it is a function of (Scope, DefinitionParameters), Kotlin lets it be passed where Koin
 * takes a Scope.(DefinitionParameters) -> T definition.
 */
object BandwidthMeterProvider : (Scope, DefinitionParameters) -> com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters = createTrackSelector(
        appContext = scope.androidContext(),
    )
}
