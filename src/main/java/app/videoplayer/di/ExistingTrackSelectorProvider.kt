/*
 * Hands back the unqualified MappingTrackSelector already defined in the scope instead of building
 * one. Its lifetime depends on how that definition is registered.
 */
package app.videoplayer.di

import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ExistingTrackSelectorProvider : (Scope, DefinitionParameters) -> MappingTrackSelector {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): MappingTrackSelector = scope.get(
        qualifier = null,
    )
}
