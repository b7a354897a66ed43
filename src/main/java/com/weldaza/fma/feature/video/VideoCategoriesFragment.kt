/*
 * Shows the video library screen: a row of new videos, the categories with their videos, and a
 * loading footer, stacked in one RecyclerView through a ConcatAdapter. The VideoController view
 * model does the fetching and publishes results as LiveData. The fragment only observes these and
 * submits lists to the adapters. Tapping a video or a category navigates by id to its detail or
 * category screen, and the footer's retry calls the controller's reload.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.video.domain.VideoEntity
import com.weldaza.fma.loading.recyclerview.LoadingStateAdapter
import com.weldaza.fma.util2.Result
import com.weldaza.foylife.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoCategoriesFragment : Fragment(R.layout.fragment_video_categories) {

    private val controller: VideoController by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetches only when there is no saved state, so recreating the fragment does not start a
        // second load.
        if (savedInstanceState == null) controller.fetchVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One click handler is shared by the new videos row and the category rows, so both open
        // the same detail screen.
        val openVideo: (VideoEntity) -> Unit = { video ->
            findNavController(this).navigate(
                VideoCategoriesFragmentDirections.actionVideoCategoriesFragmentToVideoDetailFragment(video.id)
            )
        }
        val newVideosAdapter = NewVideosCategoryAdapter(openVideo)
        val categoriesAdapter = VideoCategoriesAdapter(
            categoryClickListener = { category ->
                findNavController(this).navigate(
                    VideoCategoriesFragmentDirections.actionVideoCategoriesFragmentToVideoCategoryFragment(category.id)
                )
            },
            videoClickListener = openVideo
        )
        // The footer's retry button goes straight to the controller's reload.
        val loadingAdapter = LoadingStateAdapter(retry = controller::reload)
        view.findViewById<RecyclerView>(R.id.videoListRecyclerView).adapter =
            ConcatAdapter(newVideosAdapter, categoriesAdapter, loadingAdapter)

        controller.newVideos.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                // The new videos list is wrapped as a single row, and an empty list is filtered
                // out to leave zero rows, so no empty section is shown.
                newVideosAdapter.submitList(listOf(result.value).filter { it.isNotEmpty() })
            }
        }
        controller.collections.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) categoriesAdapter.submitList(result.value)
        }
        // Initial and paging states both drive the same footer, so it shows whichever state
        // changed last.
        controller.initialLoadingState.observe(viewLifecycleOwner) { loadingAdapter.setLoadingState(it) }
        controller.moreLoadingState.observe(viewLifecycleOwner) { loadingAdapter.setLoadingState(it) }
    }
}
