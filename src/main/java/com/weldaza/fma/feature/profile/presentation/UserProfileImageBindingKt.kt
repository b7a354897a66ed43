/*
 * Loads the profile's image URL into the given image view, passing the initials to the placeholder
 * built from the view's context.
 */
package com.weldaza.fma.feature.profile.presentation

import android.widget.ImageView
import com.weldaza.fma.imaging.ImageLoader

fun UserProfileView.bindImage(imageView: ImageView) {
    ImageLoader.with(imageView.context)
        .load(imageUrl)
        .placeholder(imageView.context, initials)
        .into(imageView)
}
