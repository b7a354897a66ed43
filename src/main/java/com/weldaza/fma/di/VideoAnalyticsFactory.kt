/*
 * Creates a ReloadVideoCollection from the VideoRepository resolved in the given Koin scope and
 * ignores any definition parameters; VideoControllerFactory requests this type when it builds its
 * controller.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.ReloadVideoCollection
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoAnalyticsFactory : Function2<Scope, DefinitionParameters, ReloadVideoCollection> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ReloadVideoCollection {
        val videoRepository = scope.get<VideoRepository>()
        return ReloadVideoCollection(videoRepository)
    }
}
