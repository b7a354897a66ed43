/*
 * Creates a GetVideoCollectionPagedList over the scope's VideoRepository and ignores definition
 * parameters; the result becomes the third constructor argument of the VideoController that
 * VideoControllerFactory builds.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.GetVideoCollectionPagedList
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoPlaybackFactory : Function2<Scope, DefinitionParameters, GetVideoCollectionPagedList> {

    override fun invoke(scope: Scope, params: DefinitionParameters): GetVideoCollectionPagedList {
        val videoRepository = scope.get<VideoRepository>()
        return GetVideoCollectionPagedList(videoRepository)
    }

}
