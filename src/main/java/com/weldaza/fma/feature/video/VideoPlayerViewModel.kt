/*
 * Connects a video screen to an ExoPlayer and to stored playback progress for one video. Calling
 * play picks a media source from the URL, hides the thumbnail and prepares the player. Each
 * emission of the position flow started at construction saves the player's current position and
 * duration, and fetchLastKnownVideoPosition reads the saved state back as a one-shot event. A
 * pause requested through pauseWithDelay first saves the position; a setPlayWhenReady call made
 * before that pause finishes cancels it.
 */
package com.weldaza.fma.feature.video

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.Application
import com.weldaza.fma.util2.SingleLiveEvent
import com.weldaza.fma.feature.profile.interactor.GymInfoProvider as GetGymInfo
import com.weldaza.fma.feature.video.domain.PlaybackState
import com.weldaza.fma.feature.video.interactor.GetLastKnownVideoState
import com.weldaza.fma.feature.video.interactor.GetVideoPlayerPositionFlow
import com.weldaza.fma.feature.video.interactor.GetVideoPlayerStateFlow
import com.weldaza.fma.feature.video.interactor.UpdateLastKnownVideoState
import com.weldaza.fma.feature.video.param.LastKnownVideoStateParam
import com.weldaza.fma.util.ShareIntents
import com.weldaza.foylife.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import app.video.domain.VideoState as VideoStateEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

internal class VideoPlayerViewModel(
    private val videoId: String,
    val videoPlayer: ExoPlayer,
    private val updateLastKnownVideoState: UpdateLastKnownVideoState,
    private val getLastKnownVideoState: GetLastKnownVideoState,
    private val getGymInfo: GetGymInfo,
    private val dataSourceFactory: CacheDataSourceFactory,
    getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
    getVideoPlayerPositionFlow: GetVideoPlayerPositionFlow
) : ViewModel() {

    /**
     * Starts as true so the thumbnail shows until play posts false.
     */
    private val _videoThumbnailState = MutableLiveData<Boolean>(true)
    val videoThumbnailState: LiveData<Boolean> = _videoThumbnailState
    private val _initialPosition = SingleLiveEvent<VideoStateEntity>()
    val initialPosition: LiveData<VideoStateEntity> = _initialPosition
    private var delayedPauseJob: Job? = null

    val playerState: LiveData<PlaybackState> = getVideoPlayerStateFlow().asLiveData()

    /**
     * The emitted value is ignored; each save reads currentPosition and duration from the player
     * at that moment, so the position flow only sets when saves happen.
     */
    init {
        // Persist the current playback position whenever the player reports a new one
        viewModelScope.launch {
            getVideoPlayerPositionFlow()
                .collect {
                    saveLastKnownVideoPosition(videoId)
                }
        }
    }

    /**
     * Util.inferContentType works from the URI path, so for example a path ending in .m3u8 gets an
     * HLS factory and one ending in .mpd gets a DASH factory. All three factories read through the
     * same cache-backed data source factory.
     */
    private fun createMediaSourceFactory(uri: Uri): MediaSourceFactory {
        val type = Util.inferContentType(uri)
        return when (type) {
            C.TYPE_DASH -> {
                DashMediaSource.Factory(dataSourceFactory)
            }
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(dataSourceFactory)
            }
            C.TYPE_OTHER -> {
                ProgressiveMediaSource.Factory(dataSourceFactory)
            }
            else -> {
                // Any other inferred type, such as SmoothStreaming, ends up here, so play throws
                // before the player is prepared.
                throw IllegalStateException("Unsupported Media type ($type) for url $uri")
            }
        }
    }

    fun play(url: String) {
        // postValue is used here, so observers see the thumbnail hidden only once the main thread
        // handles the update.
        _videoThumbnailState.postValue(false)
        val uri = Uri.parse(url)
        val mediaSource = createMediaSourceFactory(uri).createMediaSource(uri)
        videoPlayer.prepare(mediaSource)
    }

    /**
     * The default arguments are evaluated on each call, so they capture the player's state when
     * the save runs, not when the ViewModel was built.
     */
    private suspend fun saveLastKnownVideoPosition(
        videoId: String,
        position: Long = videoPlayer.currentPosition,
        duration: Long = videoPlayer.duration
    ) {
        val param = LastKnownVideoStateParam(videoId, position, duration)
        updateLastKnownVideoState(param)
    }

    /**
     * The lookup param carries only the video id. The result arrives through a SingleLiveEvent, so
     * an observer sees it only once. The returned Job lets the caller wait for or cancel the
     * lookup.
     */
    fun fetchLastKnownVideoPosition(videoId: String): Job {
        return viewModelScope.launch {
            val param = LastKnownVideoStateParam(videoId)
            getLastKnownVideoState(param).also { videoState ->
                _initialPosition.postValue(videoState)
            }
        }
    }

    fun getShareIntent(
        context: Context,
        videoId: String,
        videoTitle: String,
        instructor: String,
        thumbnail: Drawable
    ): Intent? {
        val permalink = "https://video.studio-platform.example/studios/${getGymInfo().gymId}/videos/$videoId"
        val gym = Application.instance.selectedGym
        val gymName = gym?.name
        // Four message variants depend on whether the selected gym has a name and whether an
        // instructor is given. For example, with no gym name and an empty instructor, only the
        // title goes into alternate_3.
        val stringWithLink = when {
            gymName.isNullOrEmpty() -> {
                when {
                    instructor.isNotEmpty() -> {
                        context.getString(R.string.video_share_message_alternate_1, videoTitle, instructor)
                    }
                    else -> {
                        context.getString(R.string.video_share_message_alternate_3, videoTitle)
                    }
                }
            }
            instructor.isNotEmpty() -> {
                context.getString(R.string.video_share_message, videoTitle, gymName, instructor)
            }
            else -> {
                context.getString(R.string.video_share_message_alternate_2, videoTitle, gymName)
            }
        } + " $permalink"

        return ShareIntents.createImageShareIntent(context, stringWithLink, thumbnail)
    }

    fun pauseWithDelay() {
        delayedPauseJob = viewModelScope.launch {
            saveLastKnownVideoPosition(videoId)
            // Yielding gives other coroutines a chance to run first, so a setPlayWhenReady call
            // made during that gap cancels this job before it pauses.
            yield()
            setPlayWhenReady(false)
        }
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        // Cancels any pending delayed pause, so the value set here is not overwritten by that
        // pause.
        delayedPauseJob?.cancel()
        videoPlayer.playWhenReady = playWhenReady
    }

    override fun onCleared() {
        super.onCleared()
        videoPlayer.stop()
    }
}
