/*
 * Creates an UpdateLastKnownVideoState over the scope's VideoRepository and ignores definition
 * parameters; VideoPresenterFactory passes it to the player view model next to
 * GetLastKnownVideoState.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.UpdateLastKnownVideoState
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoUrlProviderFactory : Function2<Scope, DefinitionParameters, UpdateLastKnownVideoState> {

    override fun invoke(scope: Scope, params: DefinitionParameters): UpdateLastKnownVideoState {
        val videoRepository = scope.get<VideoRepository>()
        return UpdateLastKnownVideoState(videoRepository)
    }

}
