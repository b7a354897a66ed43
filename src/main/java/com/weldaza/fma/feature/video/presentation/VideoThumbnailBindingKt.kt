/*
 * Loads a thumbnail's image URL into an ImageView through ImageLoader, using the view's own
 * context, center-cropped and cross-faded in.
 */
package com.weldaza.fma.feature.video.presentation

import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.weldaza.fma.imaging.ImageLoader

fun VideoThumbnailView.bindImage(imageView: ImageView) {
    ImageLoader.with(imageView.context)
        .load(videoThumbnailImageUrl)
        .centerCrop()
        .transition(withCrossFade())
        .into(imageView)
}
