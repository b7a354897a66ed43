/*
 * Declares the Koin module that wires the video player stack, from cache settings and track
 * selection up to the ExoPlayer and its data-source factories. Named qualifiers keep same-typed
 * values apart, and public getters expose them to the definition objects. createVideoPlayerModule
 * binds each dependency as a singleton that Koin builds on first request, so resolution follows
 * dependencies rather than the order of registration.
 */
package app.videoplayer.di

import android.os.Looper
import androidx.annotation.StringRes
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.RenderersFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.io.File
import okhttp3.CacheControl
import okhttp3.Call

/**
 * Qualifier names must stay distinct, because two bindings of one type under the same name would
 * clash.
 */
private val DOWNLOAD_DIR_FILE: StringQualifier = named("com.galrelor.videoplayer.DOWNLOAD_DIR_FILE")

private val USER_AGENT: StringQualifier = named("com.galrelor.videoplayer.USER_AGENT")

private val EVENT_LOGGER: StringQualifier = named("com.galrelor.videoplayer.EVENT_LOGGER")

private val APPLICATION_NAME: StringQualifier = named("com.galrelor.videoplayer.APP_NAME")

private val CACHE_MAX_BYTES: StringQualifier = named("com.galrelor.videoplayer.CACHE_MAX_BYTES")

private val CACHE_DIR_NAME: StringQualifier = named("com.galrelor.videoplayer.CACHE_DIR_NAME")

private val CACHE_FRAGMENT_SIZE: StringQualifier = named("com.galrelor.videoplayer.CACHE_FRAGMENT_SIZE")

private val PLAYER_OK_HTTP_CLIENT: StringQualifier = named("com.galrelor.videoplayer.OkHttpClient")

/**
 * Public read-only views of the private qualifiers; each getter returns the same qualifier
 * instance, so lookups match the registrations below.
 */
val AppNameQualifier get() = APPLICATION_NAME

val CacheMaxBytesQualifier get() = CACHE_MAX_BYTES

val CacheFragmentSizeExtQualifier get() = CACHE_FRAGMENT_SIZE

val CacheDirNameQualifier get() = CACHE_DIR_NAME

val UserAgentQualifier get() = USER_AGENT

val EventLoggerQualifier get() = EVENT_LOGGER

val DownloadDirFileQualifier get() = DOWNLOAD_DIR_FILE

val OkHttpClientQualifier get() = PLAYER_OK_HTTP_CLIENT


/**
 * resId names a string resource, read through the Android context only when the application-name
 * singleton is first requested, so Koin must already hold an Android context by then.
 */
fun createVideoPlayerModule(@StringRes resId: Int): Module = module {
    single(AppNameQualifier) { androidContext().getString(resId) }

    // Both Long bindings differ only by qualifier, so an unqualified request for Long matches
    // neither.
    single<Long>(CacheMaxBytesQualifier, definition = MaxCacheBytesProvider)

    single<Long>(CacheFragmentSizeExtQualifier, definition = MaxFileBytesProvider)

    single<String>(CacheDirNameQualifier, definition = DownloadsDirectoryNameProvider)

    // Bound without a qualifier, so PlayerBuilderDefinition resolves it by type alone.
    single<Looper>(definition = MainLooperProvider)

    single<ExoTrackSelection.Factory>(definition = TrackSelectorFactoryProvider)

    single<com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters>(definition = BandwidthMeterProvider)

    single<MappingTrackSelector>(definition = MappingTrackSelectorProvider)

    // TrackSelector has its own binding, separate from MappingTrackSelector: the builder receives
    // this one, while the event logger receives the MappingTrackSelector.
    single<TrackSelector>(definition = ExistingTrackSelectorProvider)

    single<RenderersFactory>(definition = RenderersFactoryDefinition)

    // PlayerDefinition requests the listener with EventLoggerQualifier, so dropping the qualifier
    // here would break that lookup.
    single<com.google.android.exoplayer2.analytics.AnalyticsListener>(EventLoggerQualifier, definition = TrackSelectorDefinition)

    single<SimpleExoPlayer.Builder>(definition = PlayerBuilderDefinition)

    // As a single, one ExoPlayer is shared by every consumer of this Koin context.
    single<ExoPlayer>(definition = PlayerDefinition)

    single<Call.Factory>(qualifier = OkHttpClientQualifier, definition = OkHttpCallFactoryProvider)

    single<String>(UserAgentQualifier, definition = DatabaseNameProvider)

    single<TransferListener>(definition = DatabaseProviderFactory)

    single<CacheControl>(definition = CacheControlProvider)

    single<HttpDataSource.Factory>(definition = HttpDataSourceFactoryProvider)

    // Because of the TypeQualifier, callers must request this DataSource.Factory with the same
    // qualifier; an unqualified lookup does not find it.
    single<DataSource.Factory>(TypeQualifier(DefaultDataSourceFactory::class), definition = DefaultDataSourceFactoryProvider)

    single<com.google.android.exoplayer2.database.DatabaseProvider>(definition = StandaloneDatabaseProvider)

    single<CacheEvictor>(definition = LeastRecentlyUsedEvictorProvider)

    single<File>(DownloadDirFileQualifier, definition = CacheDirectoryProvider)

    single<com.google.android.exoplayer2.upstream.cache.Cache>(definition = SimpleCacheProvider)

    single<FileDataSource.Factory>(TypeQualifier(FileDataSource.Factory::class), definition = LoadControlBuilderProvider)

    single<com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory>(definition = CacheDataSourceFactoryProvider)

    single<CacheDataSourceFactory>(definition = CacheDataSourceProvider)
}
