/*
 * Shows a paged list of video collections, one row per category, with each row holding a nested
 * list of its videos fed through VideoCategoryItemAdapter. The view type decides the holder: 1 is
 * a collection with no videos and gets a blank View that is never bound, 2 is a collection with
 * videos, and 0 is a null paging placeholder. Type 0 still gets a category holder, which is
 * cleared instead of bound. Every nested list draws from one recycled view pool owned by the
 * adapter. "View all" clicks and video clicks go to the optional constructor listeners.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R
import app.video.domain.VideoCategory as VideoCategoryEntity
import app.video.domain.VideoCollection as VideoCollectionEntity
import app.video.domain.VideoEntity
import com.weldaza.fma.ViewIdentifiers

class VideoCategoriesAdapter(
    val categoryClickListener: ((item: VideoCategoryEntity) -> Unit)? = null,
    val videoClickListener: ((item: VideoEntity) -> Unit)? = null
) : PagedListAdapter<VideoCollectionEntity, VideoCategoriesAdapter.BaseVideoCategoryHolder>(diffCallback) {

    /**
     * Shared by every row's nested video list, so video item views that scroll out of one category
     * row can be reused by another instead of being inflated again.
     */
    private val recyclerViewPool = RecyclerView.RecycledViewPool()

    /**
     * A null item while paging loads falls back to super, which returns 0, so onCreateViewHolder
     * sends it to the else branch and a VideoCategoryHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.let {
            if (it.videos.isEmpty()) 1
            else 2
        } ?: super.getItemViewType(position) // 0 - null state
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVideoCategoryHolder =
        when (viewType) {
            // A bare View with no content, so a category without videos takes up a row but shows
            // nothing.
            1 -> EmptyViewHolder(View(parent.context))
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.video_category_item, parent, false)
                .let {
                    VideoCategoryHolder(it)
                }
        }

    override fun onBindViewHolder(holder: BaseVideoCategoryHolder, position: Int) {
        // Empty holders have nothing to bind, so the item lookup is skipped.
        if (holder is EmptyViewHolder) return

        val item = getItem(position)
        when {
            // For a null placeholder, the holder may be recycled from a real category, so clear()
            // empties it rather than leaving old data on screen.
            item != null -> holder.bind(item)
            else -> holder.clear()
        }
    }

    abstract inner class BaseVideoCategoryHolder(view: View) : RecyclerView.ViewHolder(view) {

        open fun bind(item: VideoCollectionEntity) {
        }

        open fun clear() {
        }
    }

    inner class EmptyViewHolder(view: View) : BaseVideoCategoryHolder(view)

    inner class VideoCategoryHolder(view: View) : BaseVideoCategoryHolder(view) {
        private val categoryAdapter: VideoCategoryItemAdapter

        init {
            view.findViewById<RecyclerView>(ViewIdentifiers.videoList).setRecycledViewPool(recyclerViewPool)
            categoryAdapter = VideoCategoryItemAdapter(videoClickListener).apply {
                view.findViewById<RecyclerView>(ViewIdentifiers.videoList).adapter = this
            }
        }

        override fun bind(item: VideoCollectionEntity) {
            categoryAdapter.submitList(item.videos)
            itemView.findViewById<View>(ViewIdentifiers.viewAll).onDebounceClickDo { categoryClickListener?.invoke(item.category) }
            itemView.findViewById<TextView>(ViewIdentifiers.name).text = item.category.name
        }

        override fun clear() {
            // Passes an empty list, an empty click action and a blank title, so the row keeps
            // nothing from the category it last showed.
            categoryAdapter.submitList(emptyList())
            itemView.findViewById<View>(ViewIdentifiers.viewAll).onDebounceClickDo { }
            itemView.findViewById<TextView>(ViewIdentifiers.name).text = ""
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<VideoCollectionEntity>() {
            override fun areItemsTheSame(
                oldItem: VideoCollectionEntity,
                newItem: VideoCollectionEntity
            ): Boolean {
                // Rows are matched by category id, so a category whose videos change keeps its row
                // and is rebound instead of being removed and inserted.
                return oldItem.category.id == newItem.category.id
            }

            override fun areContentsTheSame(
                oldItem: VideoCollectionEntity,
                newItem: VideoCollectionEntity
            ): Boolean {
                // Relies on VideoCollection's equals: if one video is added to the same category,
                // the contents differ and that row is rebound.
                return oldItem == newItem
            }
        }
    }
}
