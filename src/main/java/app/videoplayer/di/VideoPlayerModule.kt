package app.videoplayer.di

import android.os.Looper
import androidx.annotation.StringRes
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.a0
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.f_2
import com.google.android.exoplayer2.trackselection.i_2
import com.google.android.exoplayer2.upstream.e0
import com.google.android.exoplayer2.upstream.g0.g_2
import com.google.android.exoplayer2.upstream.g0.h_2
import com.google.android.exoplayer2.upstream.m
import com.google.android.exoplayer2.upstream.t
import com.google.android.exoplayer2.upstream.v
import com.google.android.exoplayer2.upstream.x
import com.google.android.exoplayer2.v0
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.io.File
import okhttp3.CacheControl
import okhttp3.Call

private val DOWNLOAD_DIR_FILE: StringQualifier = named("com.galrelor.videoplayer.DOWNLOAD_DIR_FILE")

private val USER_AGENT: StringQualifier = named("com.galrelor.videoplayer.USER_AGENT")

private val EVENT_LOGGER: StringQualifier = named("com.galrelor.videoplayer.EVENT_LOGGER")

private val APPLICATION_NAME: StringQualifier = named("com.galrelor.videoplayer.APP_NAME")

private val CACHE_MAX_BYTES: StringQualifier = named("com.galrelor.videoplayer.CACHE_MAX_BYTES")

private val CACHE_DIR_NAME: StringQualifier = named("com.galrelor.videoplayer.CACHE_DIR_NAME")

private val CACHE_FRAGMENT_SIZE: StringQualifier = named("com.galrelor.videoplayer.CACHE_FRAGMENT_SIZE")

private val PLAYER_OK_HTTP_CLIENT: StringQualifier = named("com.galrelor.videoplayer.OkHttpClient")

val AppNameQualifier get() = APPLICATION_NAME

val CacheMaxBytesQualifier get() = CACHE_MAX_BYTES

val CacheFragmentSizeExtQualifier get() = CACHE_FRAGMENT_SIZE

val CacheDirNameQualifier get() = CACHE_DIR_NAME

val UserAgentQualifier get() = USER_AGENT

val EventLoggerQualifier get() = EVENT_LOGGER

val DownloadDirFileQualifier get() = DOWNLOAD_DIR_FILE

val OkHttpClientQualifier get() = PLAYER_OK_HTTP_CLIENT


fun videoPlayerModule(@StringRes appNameResId: Int): Module = module {
    single(AppNameQualifier) { androidContext().getString(appNameResId) }

    single<Long>(CacheMaxBytesQualifier, definition = MaxCacheBytesProvider)

    single<Long>(CacheFragmentSizeExtQualifier, definition = MaxFileBytesProvider)

    single<String>(CacheDirNameQualifier, definition = DownloadsDirectoryNameProvider)

    single<Looper>(definition = MainLooperProvider)

    single<f_2.b>(definition = TrackSelectorFactoryProvider)

    single<com.google.android.exoplayer2.trackselection.c.c_2>(definition = BandwidthMeterProvider)

    single<MappingTrackSelector>(definition = MappingTrackSelectorProvider)

    single<i_2>(definition = ExistingTrackSelectorProvider)

    single<v0>(definition = RenderersFactoryDefinition)

    single<com.google.android.exoplayer2.y0.b>(EventLoggerQualifier, definition = TrackSelectorDefinition)

    single<SimpleExoPlayer.b>(definition = PlayerBuilderDefinition)

    single<a0>(definition = PlayerDefinition)

    single<Call.Factory>(qualifier = OkHttpClientQualifier, definition = OkHttpCallFactoryProvider)

    single<String>(UserAgentQualifier, definition = DatabaseNameProvider)

    single<e0>(definition = DatabaseProviderFactory)

    single<CacheControl>(definition = CacheControlProvider)

    single<x.b>(definition = HttpDataSourceFactoryProvider)

    single<m.a>(TypeQualifier(t::class), definition = DefaultDataSourceFactoryProvider)

    single<com.google.android.exoplayer2.a1.b>(definition = StandaloneDatabaseProvider)

    single<h_2>(definition = LeastRecentlyUsedEvictorProvider)

    single<File>(DownloadDirFileQualifier, definition = CacheDirectoryProvider)

    single<com.google.android.exoplayer2.upstream.g0.c>(definition = SimpleCacheProvider)

    single<v.a>(TypeQualifier(v.a::class), definition = LoadControlBuilderProvider)

    single<com.google.android.exoplayer2.upstream.g0.e_2>(definition = CacheDataSourceFactoryProvider)

    single<g_2>(definition = CacheDataSourceProvider)
}
