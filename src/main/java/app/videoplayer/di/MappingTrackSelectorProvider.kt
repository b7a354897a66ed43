/*
 * Builds the MappingTrackSelector from the unqualified track selection factory and parameters,
 * whose types come from createMappingTrackSelector's arguments, and passes both to that helper.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MappingTrackSelectorProvider : (Scope, DefinitionParameters) -> MappingTrackSelector {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): MappingTrackSelector = createMappingTrackSelector(
        trackSelectionFactory = scope.get(
            qualifier = null,
        ),
        parameters = scope.get(
            qualifier = null,
        ),
    )
}
