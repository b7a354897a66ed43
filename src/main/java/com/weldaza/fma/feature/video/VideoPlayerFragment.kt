/*
 * Plays one video whose parcelable model comes from the navigation arguments. The player instance
 * belongs to the view model. The fragment attaches it to the PlayerView, shows the thumbnail while
 * the view model says so, and keeps the screen on during playback. Playback starts once the last
 * known position arrives. A share button builds a share intent from the current thumbnail, and the
 * player is detached when the view is destroyed.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.video.domain.VideoState
import com.google.android.exoplayer2.ui.PlayerView
import com.weldaza.fma.feature.video.presentation.bindThumbnail
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {

    /**
     * Lazy, so the arguments are read on first use rather than at construction, when none are
     * attached yet.
     */
    private val video by lazy { VideoPlayerFragmentArgs.fromBundle(requireArguments()).video }

    /**
     * The video id from the arguments is passed to the Koin-built view model.
     */
    private val viewModel: VideoPlayerViewModel by viewModel { parametersOf(video.id) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val playerView = view.findViewById<PlayerView>(R.id.playerView)
        val thumbnail = view.findViewById<ImageView>(R.id.videoThumbnail)
        playerView.player = viewModel.videoPlayer
        video.bindThumbnail(thumbnail)

        viewModel.videoThumbnailState.observe(viewLifecycleOwner) { visible ->
            thumbnail.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // The screen stays on only while the player state reports it is playing.
        viewModel.playerState.observe(viewLifecycleOwner) { state -> playerView.keepScreenOn = state.isPlaying() }
        // Resume where the member left off: prepare the media, then seek to the saved position.
        viewModel.initialPosition.observe(viewLifecycleOwner) { videoState ->
            viewModel.play(video.playbackUrl)
            // Seeks only for a video in progress; any other state leaves the position as it is.
            if (videoState is VideoState.InProgress) viewModel.videoPlayer.seekTo(videoState.progress)
            viewModel.setPlayWhenReady(true)
        }
        view.findViewById<View>(R.id.share_button).onDebounceClickDo {
            // Uses the placeholder drawable when no thumbnail has loaded. If both are null,
            // nothing is shared.
            val image = thumbnail.drawable
                ?: ContextCompat.getDrawable(view.context, R.drawable.video_thumbnail_placeholder)
            image?.let { viewModel.getShareIntent(view.context, video.id, video.title, video.instructor, it) }
                ?.let { startActivity(it) }
        }
        // The position is fetched only when there is no saved state. The initialPosition observer
        // above then starts playback.
        if (savedInstanceState == null) viewModel.fetchLastKnownVideoPosition(video.id)
    }

    override fun onPause() {
        // The view model's pause is requested before the lifecycle moves on.
        viewModel.pauseWithDelay()
        super.onPause()
    }

    override fun onDestroyView() {
        // Clearing the player detaches it from the PlayerView that is going away.
        view?.findViewById<PlayerView>(R.id.playerView)?.player = null
        super.onDestroyView()
    }
}
