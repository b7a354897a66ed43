/*
 * Hands out drawable resources tinted with a color and keeps one tinted drawable per resource and
 * color. getDrawableForColorRes resolves a color resource and usually delegates to
 * getTintedDrawable. getTintedDrawable stores its results in a two-level map keyed by resource id
 * and then color, where the color -1 means no tint.
 */
package com.weldaza.fma.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintedDrawableCache {
    private ArrayMap<Integer, ArrayMap<Integer, Drawable>> drawableCache;

    private void initCache() {
        drawableCache = drawableCache == null ? new ArrayMap<Integer, ArrayMap<Integer, Drawable>>() : drawableCache;
    }

    @Nullable
    public Drawable getDrawableForColorRes(Context context, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        // A color resource id of 0 becomes -1, which getTintedDrawable treats as untinted.
        int colorInt = colorResId == 0 ? -1 : ContextCompat.getColor(context, colorResId);
        // A real color that resolves to -1, opaque white, would collide with the untinted key. So
        // it is tinted on a fresh copy and never cached.
        if (colorResId != 0 && colorInt == -1) {
            Drawable drawable = AppCompatResources.getDrawable(context, drawableResId);
            if (drawable == null) {
                return null;
            }
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, colorInt);
            return drawable;
        }
        return getTintedDrawable(context, drawableResId, colorInt);
    }


    @Nullable
    public Drawable getTintedDrawable(Context context, @DrawableRes int drawableResId, @ColorInt int colorInt) {
        initCache();

        ArrayMap<Integer, Drawable> colorWrappedDrawable = drawableCache.get(drawableResId);
        // The resource is loaded on every call; on a cache hit this new copy is simply dropped.
        Drawable drawable = AppCompatResources.getDrawable(context, drawableResId);

        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            if (colorInt != -1) {
                DrawableCompat.setTint(drawable.mutate(), colorInt);
            }

            if (colorWrappedDrawable == null) {
                colorWrappedDrawable = new ArrayMap<>();
                colorWrappedDrawable.put(colorInt, drawable);
                drawableCache.put(drawableResId, colorWrappedDrawable);
            } else if (!colorWrappedDrawable.containsKey(colorInt)) {
                colorWrappedDrawable.put(colorInt, drawable);
            }
        } else {
            return null;
        }
        // Returns the stored instance, so callers asking for the same resource and color share one
        // Drawable object.
        return colorWrappedDrawable.get(colorInt).mutate();
    }
}
