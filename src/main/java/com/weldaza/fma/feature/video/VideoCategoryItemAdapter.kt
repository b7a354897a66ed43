/*
 * Shows a list of videos as thumbnail rows in a RecyclerView and reports which video was tapped.
 * ListAdapter diffs each new list against the old one with the callback below and calls
 * onBindViewHolder only for rows whose item is new or changed. Each holder turns its video into a
 * thumbnail presentation, fills its views from it and hooks up a debounced click. A row with no
 * item is reset to a placeholder state instead.
 */
package com.weldaza.fma.feature.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.video.domain.VideoEntity as Video
import com.weldaza.fma.ViewIdentifiers.thumbnail
import com.weldaza.fma.ViewIdentifiers.video_difficulty_text
import com.weldaza.fma.ViewIdentifiers.video_duration
import com.weldaza.fma.ViewIdentifiers.video_instructor_and_category
import com.weldaza.fma.ViewIdentifiers.video_title
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.fma.feature.video.presentation.bindImage
import com.weldaza.fma.feature.video.presentation.mapper.toThumbnailPresentation
import com.weldaza.foylife.R

class VideoCategoryItemAdapter(
    val videoClickListener: ((item: Video) -> Unit)? = null
) : ListAdapter<Video, VideoCategoryItemAdapter.VideoItemHolder>(
    diffCallback
) {
    companion object {
        /**
         * A video is the same row when its id matches, and that row is rebound only when equals
         * differs; for example, the same id with a changed title keeps the row in place but
         * rebinds it.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Video>() {
            override fun areContentsTheSame(
                oldItem: Video,
                newItem: Video
            ) = oldItem == newItem

            override fun areItemsTheSame(
                oldItem: Video,
                newItem: Video
            ) = oldItem.id == newItem.id
        }
    }

    override fun onBindViewHolder(holder: VideoItemHolder, position: Int) {
        // When getItem yields null, clear resets the views so a recycled row shows nothing from
        // the video it showed before.
        getItem(position)?.let { holder.bind(it) } ?: holder.clear()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VideoItemHolder {
        // attachToRoot is false because RecyclerView attaches the holder's view itself; the parent
        // is passed only so the layout params are resolved.
        val holderView = LayoutInflater.from(parent.context)
            .inflate(R.layout.video_thumbnail, parent, false)
        return VideoItemHolder(holderView)
    }

    inner class VideoItemHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        fun bind(item: Video) {
            // The context is passed so the presentation can resolve text and colors for this row.
            val presentation = item.toThumbnailPresentation(itemView.context)
            itemView.run {
                findViewById<TextView>(video_difficulty_text).run {
                    text = presentation.difficultyView.difficultyName
                    // compoundDrawablesRelative holds the start, top, end and bottom icons, with
                    // null where none is set, so only the icons that exist are tinted with the
                    // difficulty color.
                    compoundDrawablesRelative.filterNotNull().forEach { drawable ->
                        drawable.setTint(
                            presentation.difficultyView.difficultyColor
                        )
                    }
                }

                val imageView = findViewById<ImageView>(thumbnail)
                presentation.bindImage(imageView)

                findViewById<TextView>(video_title).text = presentation.title
                findViewById<TextView>(video_instructor_and_category).text =
                    presentation.categoryAndInstructor
                findViewById<TextView>(video_duration).text = presentation.duration

                // The lambda captures the item bound here, so a tap reports this row's current
                // video; with no listener the tap does nothing.
                onDebounceClickDo {
                    videoClickListener?.invoke(item)
                }
            }
        }

        fun clear() {
            itemView.run {
                with(findViewById<TextView>(video_difficulty_text)) {
                    // A transparent tint hides the difficulty icons without removing them, so they
                    // take the difficulty color again on the next bind.
                    compoundDrawablesRelative.filterNotNull().forEach { drawable ->
                        drawable.setTint(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.transparent
                            )
                        )
                    }
                }

                with(findViewById<ImageView>(thumbnail)) {
                    setImageResource(R.drawable.video_thumbnail_placeholder)
                }

                with(findViewById<TextView>(video_difficulty_text)) {
                    text = ""
                }

                findViewById<TextView>(video_title).text = ""
                findViewById<TextView>(video_instructor_and_category).text = ""
                findViewById<TextView>(video_duration).text = ""

                // An empty item reacts to clicks with nothing
                onDebounceClickDo { }
            }
        }
    }
}
