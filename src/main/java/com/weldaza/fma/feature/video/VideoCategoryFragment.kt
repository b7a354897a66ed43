/*
 * Shows one video category: its name, plus a paged list of its videos with a loading footer below
 * in a ConcatAdapter. The category id from the fragment arguments is passed to the Koin-built view
 * model, which exposes the category and its PagedList as LiveData. A private PagedListAdapter
 * borrows view holders from VideoCategoryItemAdapter, which keeps the paging separate from the
 * item layout. Tapping a video opens its detail screen by id.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.video.domain.VideoEntity
import com.weldaza.fma.loading.recyclerview.LoadingStateAdapter
import com.weldaza.fma.util2.Result
import com.weldaza.foylife.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VideoCategoryFragment : Fragment(R.layout.fragment_video_category) {

    private val viewModel: VideoCategoryViewModel by viewModel {
        // A missing categoryId argument is passed on as an empty string rather than null.
        parametersOf(requireArguments().getString("categoryId").orEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetches only when there is no saved state, so recreating the fragment does not load
        // again.
        if (savedInstanceState == null) viewModel.fetchVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videosAdapter = PagedVideosAdapter(VideoCategoryItemAdapter { video ->
            findNavController(this).navigate(
                VideoCategoryFragmentDirections.actionVideoCategoryFragmentToVideoDetailFragment(video.id)
            )
        })
        val loadingAdapter = LoadingStateAdapter(retry = viewModel::reload)
        view.findViewById<RecyclerView>(R.id.videoListRecyclerView).adapter = ConcatAdapter(videosAdapter, loadingAdapter)

        // Each successful result sets the header name and swaps in the new PagedList; the adapter
        // diffs it against the previous list. Other results leave the screen as it is.
        viewModel.videos.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                view.findViewById<TextView>(R.id.name).text = result.value.category.name
                videosAdapter.submitList(result.value.videosPagedList)
            }
        }
        viewModel.initialLoadingState.observe(viewLifecycleOwner) { loadingAdapter.setLoadingState(it) }
        viewModel.moreLoadingState.observe(viewLifecycleOwner) { loadingAdapter.setLoadingState(it) }
    }

    /** Pages the category's videos through the thumbnails of [VideoCategoryItemAdapter]. */
    private class PagedVideosAdapter(
        private val itemAdapter: VideoCategoryItemAdapter
    ) : PagedListAdapter<VideoEntity, VideoCategoryItemAdapter.VideoItemHolder>(diffCallback) {

        /**
         * View holders are created by the item adapter, so this adapter reuses its layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            itemAdapter.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: VideoCategoryItemAdapter.VideoItemHolder, position: Int) {
            // A PagedList holds null placeholders for items not loaded yet. Their holders are
            // cleared so they don't keep showing a recycled video.
            getItem(position)?.let { holder.bind(it) } ?: holder.clear()
        }

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<VideoEntity>() {
                // Items are matched by id and redrawn only when equals reports a change.
                override fun areItemsTheSame(oldItem: VideoEntity, newItem: VideoEntity) = oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: VideoEntity, newItem: VideoEntity) = oldItem == newItem
            }
        }
    }
}
