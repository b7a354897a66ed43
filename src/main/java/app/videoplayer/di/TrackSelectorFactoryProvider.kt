package app.videoplayer.di

import com.google.android.exoplayer2.trackselection.f_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TrackSelectorFactoryProvider : (Scope, DefinitionParameters) -> f_2.b {

    override operator fun invoke(scope: Scope, params: DefinitionParameters): f_2.b = createTrackSelectionFactory()
}
