package com.weldaza.fma.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for the app's branded colours.
 */
public final class ColorUtils2 {

    private ColorUtils2() {
    }

    /** The colour with its alpha set to {@code alpha} (0..1). */
    @ColorInt
    public static int withAlpha(@ColorInt int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    @ColorInt
    public static int applyAlpha(@ColorInt int color, float alpha) {
        return withAlpha(color, alpha);
    }

    /** A tint of the colour: {@code factor} of it mixed with white (1 keeps the colour). */
    @ColorInt
    public static int shade(@ColorInt int color, float factor) {
        return ColorUtils.blendARGB(Color.WHITE, color, factor) & 0x00FFFFFF | color & 0xFF000000;
    }

    @ColorInt
    public static int lighten(@ColorInt int color, float factor) {
        return shade(color, factor);
    }

    /** The colour with its red, green and blue scaled by {@code factor}. */
    @ColorInt
    public static int darken(@ColorInt int color, float factor) {
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor), Math.round(Color.blue(color) * factor));
    }

    /** Black or white, whichever reads better on the colour. */
    @ColorInt
    public static int getContrastColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    @ColorInt
    public static int resolveThemeColor(Context context, @AttrRes int attr) {
        return getThemeColor(context, attr);
    }
}
