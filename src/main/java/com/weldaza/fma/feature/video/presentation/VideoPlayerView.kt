/*
 * The player screen's video model, made Parcelable by hand so it can travel as a navigation
 * argument.
 */
package com.weldaza.fma.feature.video.presentation

import android.os.Parcel
import android.os.Parcelable

data class VideoPlayerView(
    val id: String,
    val thumbnailUrl: String,
    val playbackUrl: String,
    val aspectRatio: Float,
    val durationSeconds: Long,
    val title: String,
    val instructor: String
) : Parcelable {

    /**
     * The write order must match createFromParcel exactly. A new field has to be written and read
     * at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(playbackUrl)
        parcel.writeFloat(aspectRatio)
        parcel.writeLong(durationSeconds)
        parcel.writeString(title)
        parcel.writeString(instructor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoPlayerView> {
        /**
         * Null strings are read back as empty strings, so a round trip yields no null fields.
         */
        override fun createFromParcel(parcel: Parcel) = VideoPlayerView(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readFloat(),
            parcel.readLong(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<VideoPlayerView?> = arrayOfNulls(size)
    }
}
