/*
 * Top-level factory functions, each building one piece of an ExoPlayer media stack, with no state
 * kept between calls. Bytes come over HTTP through OkHttp, with a bandwidth meter as transfer
 * listener, and pass through a cache data source. That source reads and writes a SimpleCache on
 * disk that is indexed in a database and bounded by LRU eviction. Track selection combines
 * adaptive selection with tunneling parameters. The player builder joins the renderers and the
 * selector, and buildExoPlayer attaches an event logger. Callers must create the pieces in
 * dependency order and pass each one on.
 */
package app.videoplayer.di

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.File

/**
 * SimpleCache locks its directory, so only one instance may exist per directory; the result should
 * be created once and shared.
 */
fun createSimpleCache(
    databaseProvider: DatabaseProvider,
    cacheEvictor: CacheEvictor,
    downloadDirectory: File
): Cache = SimpleCache(
    downloadDirectory,
    cacheEvictor,
    databaseProvider
)

fun createDefaultDataSourceFactory(
    appContext: Context,
    httpDataSourceFactory: HttpDataSource.Factory
) = DefaultDataSourceFactory(appContext, httpDataSourceFactory)

/**
 * Uses the internal cache directory when externalCacheDir is null, for example when external
 * storage is unavailable.
 */
fun createDownloadDirectory(
    appContext: Context,
    directoryName: String
) = File(appContext.externalCacheDir ?: appContext.cacheDir, directoryName)

/**
 * maxFileSize caps each cache file, so a longer stream is split across several files.
 */
fun createCacheDataSinkFactory(
    cache: Cache,
    maxFileSize: Long
) = CacheDataSinkFactory(cache, maxFileSize)

/**
 * FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error instead of failing
 * playback.
 */
fun createCacheDataSourceFactory(
    cache: Cache,
    upstreamFactory: DataSource.Factory,
    fileDataSourceFactory: FileDataSource.Factory,
    cacheDataSinkFactory: CacheDataSinkFactory,
    cacheEventListener: CacheDataSource.EventListener? = null
) = CacheDataSourceFactory(
    cache,
    upstreamFactory,
    fileDataSourceFactory,
    cacheDataSinkFactory,
    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
    cacheEventListener
)

/**
 * Evicts the least recently used spans once the total cached bytes exceed maxBytes.
 */
fun createLeastRecentlyUsedEvictor(
    maxBytes: Long
): CacheEvictor = LeastRecentlyUsedCacheEvictor(maxBytes)

/**
 * A builder with no directives leaves OkHttp's normal caching rules in place.
 */
fun createCacheControl(): CacheControl {
    return CacheControl.Builder().build()
}

/**
 * Builds the client; the cast only widens OkHttpClient to its Call.Factory interface.
 */
fun createCallFactory(
    okHttpClient: OkHttpClient.Builder
) = okHttpClient.build() as Call.Factory

/** Setup datasource factory */
fun createOkHttpDataSourceFactory(
    callFactory: Call.Factory,
    userAgent: String,
    transferListener: TransferListener,
    cacheControl: CacheControl
): HttpDataSource.Factory = OkHttpDataSourceFactory(
    callFactory,
    userAgent,
    transferListener,
    cacheControl
)

fun createFileDataSourceFactory() = FileDataSource.Factory()

fun createBandwidthMeter(
    context: Context
) = DefaultBandwidthMeter.Builder(context).build()

/**
 * Each call creates a new DefaultBandwidthMeter, so its measurements stay with that one instance.
 */
fun createTransferListener(
    context: Context
) = createBandwidthMeter(context) as TransferListener

/** UserAgent */
fun createUserAgent(
    appContext: Context,
    applicationName: String
) = Util.getUserAgent(appContext, applicationName)

/**
 * Provides the database in which SimpleCache keeps its index.
 */
fun createDatabaseProvider(
    appContext: Context
): DatabaseProvider = ExoDatabaseProvider(appContext)

// Set up the factory for track selector.
fun createTrackSelectionFactory(): ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()

// Set up the track selector parameter.
fun createTrackSelector(
    appContext: Context
): DefaultTrackSelector.Parameters = DefaultTrackSelector.ParametersBuilder(appContext)
    .setTunnelingEnabled(true)
    .build()

/** Setup exoplayer creation factory */
fun createRenderersFactory(
    appContext: Context
): RenderersFactory = DefaultRenderersFactory(appContext).apply {
    // Prefers extension renderers over platform ones when both can handle a format.
    @DefaultRenderersFactory.ExtensionRendererMode
    val extensionRenderMode: Int = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
    setExtensionRendererMode(extensionRenderMode)
}

/** Setup exoplayer creation factory */
fun createPlayerBuilder(
    appContext: Context,
    mainThreadLooper: Looper,
    renderersFactory: RenderersFactory,
    trackSelector: TrackSelector
) = SimpleExoPlayer.Builder(
    appContext,
    renderersFactory
).apply {
    // The player must be accessed, and delivers its callbacks, on this looper's thread.
    setLooper(mainThreadLooper)
    // buildExoPlayer sets a selector again before building, so the one passed there wins.
    setTrackSelector(trackSelector)
}

/**
 * DefaultTrackSelector is a MappingTrackSelector, which EventLogger needs in order to log mapped
 * track details.
 */
fun createMappingTrackSelector(
    trackSelectionFactory: ExoTrackSelection.Factory,
    parameters: DefaultTrackSelector.Parameters
): MappingTrackSelector = DefaultTrackSelector(parameters, trackSelectionFactory)

fun createEventLogger(
    trackSelector: MappingTrackSelector
): AnalyticsListener = EventLogger(trackSelector)

/**
 * A SimpleExoPlayer.Builder can be built only once, so each builder must pass through here a
 * single time.
 */
fun buildExoPlayer(
    builder: SimpleExoPlayer.Builder,
    trackSelector: TrackSelector,
    eventLogger: AnalyticsListener
): ExoPlayer = builder.setTrackSelector(trackSelector).build().apply {
    // Playback events from this player are logged through the logger from createEventLogger.
    addAnalyticsListener(eventLogger)
}
