/*
 * Shows rows where each row is a whole list of videos, drawn as a nested list inside the row's
 * layout. Each holder builds its own VideoCategoryItemAdapter once, which receives the optional
 * click listener, and connects it to the row's inner RecyclerView. All inner lists share one view
 * pool. Binding fills the inner list, hides the view-all label and sets the title; clearing
 * empties both.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.video.domain.VideoEntity as Video
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R

class NewVideosCategoryAdapter(
    val videoClickListener: ((Video) -> Unit)? = null
) : ListAdapter<List<Video>, NewVideosCategoryAdapter.VideoCategoryHolder>(DIFF_CALLBACK) {

    /**
     * Created once per adapter and given to every row's inner list, so inner item views that leave
     * one row can be reused by another row.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCategoryHolder {
        return VideoCategoryHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.video_category_item,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: VideoCategoryHolder, position: Int) {
        // If the item is null, the elvis branch builds the lambda and calls it at once, so the row
        // is cleared instead of bound.
        getItem(position)?.let {
            holder.bind(it)
        } ?: { holder.clear() }()
    }

    inner class VideoCategoryHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * Made once per holder and kept across rebinds, so binding only submits a new list to it.
         */
        private val categoryAdapter = VideoCategoryItemAdapter(videoClickListener)

        init {
            itemView.findViewById<RecyclerView>(ViewIdentifiers.videoList).apply {
                setRecycledViewPool(
                    recycledViewPool
                )
                adapter = categoryAdapter
            }
        }

        fun bind(videos: List<Video>) {
            categoryAdapter.submitList(videos)
            itemView.findViewById<TextView>(ViewIdentifiers.viewAll).apply {
                visibility = View.GONE
            }
            itemView.findViewById<TextView>(ViewIdentifiers.name).text =
                itemView.context.getString(R.string.new_videos)
        }

        fun clear() {
            categoryAdapter.submitList(listOf())
            // Placeholder rows get a click handler that does nothing
            itemView.findViewById<TextView>(ViewIdentifiers.viewAll).onDebounceClickDo {  }
            itemView.findViewById<TextView>(ViewIdentifiers.name).text =
                ""
        }
    }


    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<List<Video>>() {
            // Lists of the same length are treated as the same row
            override fun areItemsTheSame(oldItem: List<Video>, newItem: List<Video>): Boolean {
                return oldItem.size == newItem.size
            }

            override fun areContentsTheSame(oldItem: List<Video>, newItem: List<Video>): Boolean {
                // List equality compares elements pairwise and in order with Video's equals, so a
                // reordered list counts as changed contents.
                return oldItem == newItem
            }
        }
    }
}
