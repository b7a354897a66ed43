package com.weldaza.fma.imaging;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A Glide drawable request with the options of {@link ImageLoadOptions}.
 */
public class ImageRequest extends RequestBuilder<Drawable> {

    ImageRequest(Glide glide, RequestManager requestManager, Context context) {
        super(glide, requestManager, Drawable.class, context);
    }

    @Override
    public ImageRequest load(@Nullable Object model) {
        return (ImageRequest) super.load(model);
    }

    /** A plain colour while loading. */
    public ImageRequest placeholderColor(Context context, @ColorRes int colorRes) {
        return (ImageRequest) placeholder(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
    }

    /** A profile picture: circled with a border of the given colour, a silhouette while loading. */
    public ImageRequest placeholder(Context context, @ColorRes int borderColorRes) {
        return (ImageRequest) ImageLoadOptions.withProfileSilhouette(this, context, borderColorRes);
    }

    /** A profile picture that falls back to the user's initials. */
    public ImageRequest placeholder(Context context, String initials) {
        return (ImageRequest) ImageLoadOptions.withInitialsPlaceholder(this, context, initials);
    }
}
