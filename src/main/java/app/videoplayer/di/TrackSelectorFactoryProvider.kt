/*
 * Supplies the ExoTrackSelection.Factory from createTrackSelectionFactory with no lookups, and it
 * does not read definition parameters passed at resolution.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TrackSelectorFactoryProvider : (Scope, DefinitionParameters) -> ExoTrackSelection.Factory {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): ExoTrackSelection.Factory = createTrackSelectionFactory()
}
