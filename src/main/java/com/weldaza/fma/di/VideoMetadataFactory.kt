/*
 * Produces a GetNewVideosCollection backed by the scope's VideoRepository and leaves definition
 * parameters unused; VideoControllerFactory injects it into the controller alongside the reload
 * and paged-list interactors.
 */
package com.weldaza.fma.di

import app.video.domain.VideoRepository
import com.weldaza.fma.feature.video.interactor.GetNewVideosCollection
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoMetadataFactory : Function2<Scope, DefinitionParameters, GetNewVideosCollection> {

    override fun invoke(scope: Scope, params: DefinitionParameters): GetNewVideosCollection {
        val videoRepository = scope.get<VideoRepository>()
        return GetNewVideosCollection(videoRepository)
    }

}
