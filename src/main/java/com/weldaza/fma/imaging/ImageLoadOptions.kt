/*
 * Adds shared Glide request settings for profile photos and video thumbnails: a circular border of
 * the app's standard photo border width, plus placeholder and error images. Each function chains
 * onto the options it is given and returns the resulting options, so callers must use the returned
 * value. The border color comes from a color resource or, for initials, a theme attribute.
 */
package com.weldaza.fma.imaging

import android.content.Context
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.request.BaseRequestOptions
import com.weldaza.fma.util.resolveColorAttribute
import com.weldaza.fma.views.badge.InitialsDrawable
import com.weldaza.foylife.R

/**
 * Helper methods to append some common transformation to different image requests.
 */
@SuppressWarnings("CheckResult")
object ImageLoadOptions {

    @JvmStatic
    fun withCircleBorder(options: BaseRequestOptions<*>, context: Context, @ColorRes borderColorRes: Int): BaseRequestOptions<*> {
        // The color resource becomes an ARGB int, and the dimension comes back in pixels for the
        // current display density.
        val borderColor = ContextCompat.getColor(context, borderColorRes)
        val borderWidth = context.resources.getDimension(R.dimen.photo_border_width)

        return options.transform(CircleBorderTransformation(borderWidth, borderColor))
    }

    @JvmStatic
    fun withProfileSilhouette(options: BaseRequestOptions<*>, context: Context, @ColorRes borderColorRes: Int): BaseRequestOptions<*> {
        // The cast requires the silhouette drawable to be a layer list, and the background lookup
        // requires a layer with the background id.
        val result = ContextCompat.getDrawable(context, R.drawable.profile_silhouette) as LayerDrawable
        val background = result.findDrawableByLayerId(R.id.background)

        val borderColor = ContextCompat.getColor(context, borderColorRes)
        val borderWidth = context.resources.getDimension(R.dimen.photo_border_width)

        // Tinting the background layer with the border color makes the placeholder match the
        // border drawn around the loaded photo.
        DrawableCompat.setTint(background, borderColor)

        return options.transform(CircleBorderTransformation(borderWidth, borderColor)).placeholder(result)
    }

    @JvmStatic
    fun withInitialsPlaceholder(options: BaseRequestOptions<*>, context: Context, initials: String): BaseRequestOptions<*> {
        val borderColor = context.resolveColorAttribute(R.attr.profilePicBorderColor)
        val borderWidth = context.resources.getDimension(R.dimen.photo_border_width)

        // The default picture shows while loading, the initials drawable only when loading fails,
        // and the circular border applies to the loaded image.
        return options.placeholder(R.drawable.profile_picture_default)
                .error(InitialsDrawable(context, initials))
                .transform(CircleBorderTransformation(borderWidth, borderColor))
    }

    @SuppressWarnings("CheckResult")
    @JvmStatic
    fun withVideoThumbnail(options: BaseRequestOptions<*>): BaseRequestOptions<*> {
        // The same image is used while loading and on failure, and no transformation is added.
        return options
                .placeholder(R.drawable.video_thumbnail_placeholder)
                .error(R.drawable.video_thumbnail_placeholder)
    }
}
