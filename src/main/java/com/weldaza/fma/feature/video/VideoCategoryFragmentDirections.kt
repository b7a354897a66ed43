/*
 * Builds the one navigation action from the video category screen to a video's detail. The
 * companion factory wraps the id, which may be null, in a private data class whose Bundle stores
 * it under "video_id".
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.foylife.R

class VideoCategoryFragmentDirections private constructor() {
  private data class ActionVideoCategoryFragmentToVideoDetailFragment(
      val videoId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_videoCategoryFragment_to_videoDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("video_id", this.videoId)
      return result
    }
  }

  companion object {
    fun actionVideoCategoryFragmentToVideoDetailFragment(videoId: String?): NavDirections =
        ActionVideoCategoryFragmentToVideoDetailFragment(videoId)
  }
}
