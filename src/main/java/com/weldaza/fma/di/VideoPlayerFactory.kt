/*
 * Builds GetVideoPlayerPositionFlow from an ExoPlayer, an ExoPlayerWrapper and a
 * QuantizeDelayInterval, all resolved from the Koin scope; ExoPlayerWrapperFactory and
 * VideoTimerFactory supply the wrapper and the interval.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.video.interactor.ExoPlayerWrapper
import com.weldaza.fma.feature.video.interactor.GetVideoPlayerPositionFlow
import com.weldaza.fma.feature.video.interactor.QuantizeDelayInterval
import com.google.android.exoplayer2.ExoPlayer
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoPlayerFactory : Function2<Scope, DefinitionParameters, GetVideoPlayerPositionFlow> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetVideoPlayerPositionFlow {
        val exoPlayer: ExoPlayer = scope.get()
        // This get runs ExoPlayerWrapperFactory, which resolves ExoPlayer again; whether both
        // references are the same object depends on how ExoPlayer itself is defined.
        val exoPlayerWrapper: ExoPlayerWrapper = scope.get()
        val quantizeDelayInterval: QuantizeDelayInterval = scope.get()
        return GetVideoPlayerPositionFlow(exoPlayer, exoPlayerWrapper, quantizeDelayInterval)
    }
}
