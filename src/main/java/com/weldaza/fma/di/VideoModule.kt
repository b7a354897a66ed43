/*
 * Declares the Koin module for the video feature, with VideoKoinModule serving as the declaration
 * block that registers each factory object. Each lambda receives the resolving Scope as this and
 * the caller's DefinitionParameters as it, and forwards both to the matching object.
 */
package com.weldaza.fma.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * With both flags false, definitions are not created eagerly at start, and a second definition for
 * an already declared type is rejected instead of overriding it.
 */
fun videoModule(): Module = module(false, false, VideoKoinModule)

/**
 * The on-demand video feature: its interactors and view models.
 */
internal object VideoKoinModule : (Module) -> Unit {

    override operator fun invoke(module: Module) {
        // Registration order is irrelevant, because a dependency is looked up only when an
        // instance is requested, and a factory builds a new one each time.
        module.factory { ExoPlayerWrapperFactory(this, it) }
        module.factory { VideoAnalyticsFactory(this, it) }
        module.factory { VideoCacheFactory(this, it) }
        module.factory { VideoDataSourceFactory(this, it) }
        module.factory { VideoInfoFactory(this, it) }
        module.factory { VideoMetadataFactory(this, it) }
        module.factory { VideoPlaybackFactory(this, it) }
        module.factory { VideoPlayerFactory(this, it) }
        module.factory { VideoRendererFactory(this, it) }
        module.factory { VideoSourceFactory(this, it) }
        module.factory { VideoStatsFactory(this, it) }
        module.factory { VideoTimerFactory(this, it) }
        module.factory { VideoUrlProviderFactory(this, it) }
        // viewModel definitions bind instances to the requesting owner's Android ViewModel
        // lifecycle, so these four outlive configuration changes.
        module.viewModel { VideoControllerFactory(this, it) }
        module.viewModel { VideoItemFactory(this, it) }
        module.viewModel { VideoLocalSourceFactory(this, it) }
        module.viewModel { VideoPresenterFactory(this, it) }
    }
}
