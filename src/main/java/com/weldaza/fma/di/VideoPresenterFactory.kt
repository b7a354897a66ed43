/*
 * Builds the VideoPlayerViewModel for a single video: the video id arrives as a definition
 * parameter, and seven collaborators are resolved from the Koin scope, covering the player, last
 * known playback state, gym information, a cache-backed data source factory and the position flow.
 */
package com.weldaza.fma.di

import com.weldaza.fma.feature.profile.interactor.GymInfoProvider
import com.weldaza.fma.feature.video.VideoPlayerViewModel
import com.weldaza.fma.feature.video.interactor.ExoPlayerWrapper
import com.weldaza.fma.feature.video.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.interactor.GetVideoPlayerPositionFlow
import com.weldaza.fma.feature.video.interactor.UpdateLastKnownVideoState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoPresenterFactory : Function2<Scope, DefinitionParameters, VideoPlayerViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoPlayerViewModel {
        // The video id is passed as the first definition parameter
        val (videoId: String) = params
        // Dependencies resolve only after the id is read, so a request without parameters fails
        // before anything else is created.
        val exoPlayer: ExoPlayer = scope.get()
        val updateLastKnownVideoState: UpdateLastKnownVideoState = scope.get()
        val getLastKnownVideoState: GetLastKnownVideoState = scope.get()
        val gymInfoProvider: GymInfoProvider = scope.get()
        val dataSourceFactory: CacheDataSourceFactory = scope.get()
        // ExoPlayerWrapper is registered as a factory, so this wrapper and the one inside the
        // position flow resolved next are separate instances.
        val exoPlayerWrapper: ExoPlayerWrapper = scope.get()
        val videoPlayerPositionFlow: GetVideoPlayerPositionFlow = scope.get()
        return VideoPlayerViewModel(
            videoId,
            exoPlayer,
            updateLastKnownVideoState,
            getLastKnownVideoState,
            gymInfoProvider,
            dataSourceFactory,
            exoPlayerWrapper,
            videoPlayerPositionFlow
        )
    }
}
