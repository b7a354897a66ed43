package app.videoplayer.di

import app.videoplayer.VideoPlayerHolder
import app.referencedata.ReferenceDataRepositoryImpl
import app.referencedata.WellnessRepositoryImpl
import app.video.domain.AggregateCategoryDao
import app.video.domain.VideoRepository
import com.galrelor.videoplayer.data.cache.VirtualWellnessDatabase
import com.galrelor.videoplayer.demo.DemoVideoListViewModel as VideoListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Registers the Room cache and its DAOs, the repositories that sit on top of them, and the demo
 * view model.
 */
fun videoDomainModule(): Module = module {
    // ── Room cache ────────────────────────────────────────────────────────────────
    single { provideVideoDatabase(androidContext()) }
    single { get<VirtualWellnessDatabase>().videos() }
    single { get<VirtualWellnessDatabase>().assets() }
    single { get<VirtualWellnessDatabase>().playlists() }
    single { get<VirtualWellnessDatabase>().sessions() }
    single { get<VirtualWellnessDatabase>().resources() }

    // ── Repositories ─────────────────────────────────────────────────────────────
    // Declared as the domain interface so injecting the interface resolves the impl
    single<AggregateCategoryDao> {
        ReferenceDataRepositoryImpl(
            get(),
            get(),
            get(),
        )
    }
    single<VideoRepository> {
        WellnessRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // ── Demo view model ─────────────────────────────────────
    viewModel { VideoListViewModel(get()) }
}

/** Registers the view model that holds the player and its media source pieces. */
fun videoPlayerUiModule(): Module =
    module {
        viewModel { VideoPlayerHolder(get(), get()) }
    }
