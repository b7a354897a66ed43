/*
 * Carries one VideoPlayerView navigation argument under the "video" key and converts it to and
 * from a Bundle. toBundle stores it as Parcelable or Serializable, based on which interface the
 * type implements at runtime. fromBundle reads it back and rejects a missing key or a null value,
 * so both directions must use the same key.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import java.io.Serializable

data class VideoPlayerFragmentArgs(val video: VideoPlayerView) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as a
        // Parcelable.
        return if (Parcelable::class.java.isAssignableFrom(VideoPlayerView::class.java)) {
            val parcelable = video as Parcelable
            result.putParcelable("video", parcelable)
            result
        } else if (Serializable::class.java.isAssignableFrom(VideoPlayerView::class.java)) {
            val serializable = video as Serializable
            result.putSerializable("video", serializable)
            result
        } else throw UnsupportedOperationException(
            VideoPlayerView::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
        )
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoPlayerFragmentArgs {
            // Setting the class loader lets the bundle unmarshal VideoPlayerView from this app's
            // classes.
            bundle.classLoader = VideoPlayerFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("video")) {
                throw IllegalArgumentException("Required argument \"video\" is missing and does not have an android:defaultValue")
            }
            val video: VideoPlayerView?
            video = if (Parcelable::class.java.isAssignableFrom(VideoPlayerView::class.java) || Serializable::class.java.isAssignableFrom(
                    VideoPlayerView::class.java
                )
            ) {
                // get returns whichever form was stored, so one cast covers both the Parcelable
                // and the Serializable case.
                bundle.get("video") as VideoPlayerView?
            } else {
                throw UnsupportedOperationException(
                    VideoPlayerView::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // A key that is present but holds null passes the containsKey check and is rejected
            // here.
            if (video == null) {
                throw IllegalArgumentException("Argument \"video\" is marked as non-null but was passed a null value.")
            }
            return VideoPlayerFragmentArgs(video)
        }
    }
}
