/*
 * Shows one video's details: title, difficulty, category and instructor, duration, description and
 * thumbnail. The id comes from the fragment arguments, and each successful result is mapped twice,
 * once to display text and once to the parcelable player model. The play button passes that player
 * model to the player screen. A failure shows a short try again toast, and any other result is
 * ignored.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment.findNavController
import com.weldaza.fma.feature.video.presentation.bindThumbnail
import com.weldaza.fma.feature.video.presentation.mapper.toDetailPresentation
import com.weldaza.fma.feature.video.presentation.mapper.toVideoPlayerPresentation
import com.weldaza.fma.util2.Result
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoDetailFragment : Fragment(R.layout.fragment_video_detail) {

    private val viewModel: VideoDetailViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing video_id is passed on as an empty string.
        if (savedInstanceState == null) viewModel.fetchVideoData(requireArguments().getString("video_id").orEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.videoDetail.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val detail = result.value.toDetailPresentation(view.context)
                    // The player model is built from the same result as the displayed text, so the
                    // play button opens the video being shown.
                    val player = result.value.toVideoPlayerPresentation()
                    view.findViewById<TextView>(R.id.videoTitle).text = detail.title
                    view.findViewById<TextView>(R.id.videoDifficulty).text = detail.difficultyView.difficultyName
                    view.findViewById<TextView>(R.id.videoInstructorCategory).text = detail.categoryAndInstructor
                    view.findViewById<TextView>(R.id.video_duration).text = detail.duration
                    view.findViewById<TextView>(R.id.videoDescription).text = detail.description
                    player.bindThumbnail(view.findViewById<ImageView>(R.id.videoThumbnail))
                    // Debounced so a double tap doesn't navigate twice. The listener is set again
                    // on each successful result.
                    view.findViewById<View>(R.id.videoThumbnailPlay).onDebounceClickDo {
                        findNavController(this).navigate(R.id.videoPlayerFragment, VideoPlayerFragmentArgs(player).toBundle())
                    }
                }
                is Result.Error -> Toast.makeText(view.context, R.string.try_again, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
    }
}
