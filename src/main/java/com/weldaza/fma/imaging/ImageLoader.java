/*
 * Pairs a Glide request manager for a Context, Fragment or View with a Context, and hands out
 * ImageRequest builders bound to both.
 */
package com.weldaza.fma.imaging;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: {@code ImageLoader.with(context).load(url)} gives an {@link ImageRequest}
 * that also has the app's placeholder options.
 */
public final class ImageLoader {
    private final RequestManager requestManager;
    /**
     * This is the Context of the given source, used both to find the Glide singleton and to build
     * requests.
     */
    private final Context context;

    private ImageLoader(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context), context);
    }

    public static ImageLoader with(Fragment fragment) {
        // Glide.with(fragment) ties requests to the fragment's lifecycle. requireContext throws if
        // the fragment is not attached.
        return new ImageLoader(Glide.with(fragment), fragment.requireContext());
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view), view.getContext());
    }

    public ImageRequest load(@Nullable Object model) {
        // Builds a new ImageRequest on each call, so options set on one load do not carry over to
        // the next.
        return new ImageRequest(Glide.get(context), requestManager, context).load(model);
    }
}
