/*
 * Builds navigation actions from the video categories screen to a single category or to a video's
 * detail. Each private data class pairs a destination action id with a Bundle holding one string
 * argument. The companion factories are the only way to get these objects, because the outer
 * constructor is private.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.foylife.R

class VideoCategoriesFragmentDirections private constructor() {
  private data class ActionVideoCategoriesFragmentToVideoCategoryFragment(
      val categoryId: String? = "null"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_videoCategoriesFragment_to_videoCategoryFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null categoryId is still written, under the "categoryId" key, with a null value.
      result.putString("categoryId", this.categoryId)
      return result
    }
  }

  private data class ActionVideoCategoriesFragmentToVideoDetailFragment(
      val videoId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_videoCategoriesFragment_to_videoDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key is "video_id", unlike "categoryId" above, so any rename must match wherever the
      // argument is read.
      result.putString("video_id", this.videoId)
      return result
    }
  }

  companion object {
    fun actionVideoCategoriesFragmentToVideoCategoryFragment(categoryId: String?): NavDirections =
        ActionVideoCategoriesFragmentToVideoCategoryFragment(categoryId)

    fun actionVideoCategoriesFragmentToVideoDetailFragment(videoId: String?): NavDirections =
        ActionVideoCategoriesFragmentToVideoDetailFragment(videoId)
  }
}
