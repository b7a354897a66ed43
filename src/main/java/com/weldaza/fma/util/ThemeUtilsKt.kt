/*
 * Extension functions on Context that read values from the current theme and tint drawables. The
 * private font lookup turns a theme attribute into a font resource id, which getThemeFontLight
 * then loads.
 */
package com.weldaza.fma.util

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.weldaza.foylife.R

fun Context.getTintedDrawable(@ColorInt color: Int, @DrawableRes drawableResource: Int): Drawable? {
    val drawable = AppCompatResources.getDrawable(this, drawableResource)
    // Returns null without tinting when the drawable cannot be loaded; otherwise it returns the
    // drawable with the tint applied.
    return drawable?.also { DrawableCompat.setTint(it, color) }
}

@FontRes
private fun Context.resolveFontResource(@AttrRes resId: Int): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(resId, outValue, true)
    // With references resolved, resourceId holds the final resource the attribute points to, and 0
    // when there is none.
    return outValue.resourceId
}

@ColorInt
fun Context.resolveColorAttribute(@AttrRes resId: Int): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(resId, outValue, true)
    // data holds the resolved color int when the attribute resolves to a color value.
    return outValue.data
}

fun Context.getThemeFontLight(): Typeface? {
    return ResourcesCompat.getFont(this, resolveFontResource(R.attr.appFontFamilyLight))
}
