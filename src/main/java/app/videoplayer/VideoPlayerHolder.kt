package app.videoplayer

import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

/**
 * Holds the player and the cached data source its media sources read from.
 */
class VideoPlayerHolder(
    val player: ExoPlayer,
    val dataSourceFactory: CacheDataSourceFactory
) : ViewModel() {

    override fun onCleared() {
        super.onCleared()
        player.stop()
    }
}
