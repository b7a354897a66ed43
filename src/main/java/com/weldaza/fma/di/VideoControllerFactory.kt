/*
 * Assembles a VideoController view model from three interactors, each resolved by type from the
 * Koin scope; in the video module VideoAnalyticsFactory, VideoMetadataFactory and
 * VideoPlaybackFactory build them.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.VideoController
import com.weldaza.fma.feature.video.interactor.GetNewVideosCollection
import com.weldaza.fma.feature.video.interactor.GetVideoCollectionPagedList
import com.weldaza.fma.feature.video.interactor.ReloadVideoCollection
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoControllerFactory : Function2<Scope, DefinitionParameters, VideoController> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoController {
        // Each get resolves by the declared type and fails at this call if the container holds no
        // matching definition.
        val reloadVideoCollection: ReloadVideoCollection = scope.get()
        val getNewVideoCollectionFlow: GetNewVideosCollection = scope.get()
        val getVideoCollectionPagedList: GetVideoCollectionPagedList = scope.get()
        return VideoController(
            reloadVideoCollection,
            getNewVideoCollectionFlow,
            getVideoCollectionPagedList
        )
    }
}
