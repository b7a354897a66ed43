/*
 * Supplies the VideoDetailViewModel with a VideoCache resolved from the scope; because VideoCache
 * is registered as a factory, each view model created here receives its own cache instance.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.VideoDetailViewModel
import com.weldaza.fma.feature.video.domain.VideoCache
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VideoLocalSourceFactory : Function2<Scope, DefinitionParameters, VideoDetailViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoDetailViewModel {
        val videoCache: VideoCache = scope.get()
        return VideoDetailViewModel(videoCache)
    }
}
