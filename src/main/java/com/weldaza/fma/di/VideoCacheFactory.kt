/*
 * Wraps the scope's VideoRepository in a new VideoCache and ignores definition parameters;
 * VideoLocalSourceFactory requests this type for its detail view model.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.domain.VideoCache
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoCacheFactory : Function2<Scope, DefinitionParameters, VideoCache> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoCache {
        val videoRepository = scope.get<VideoRepository>()
        return VideoCache(videoRepository)
    }

}
