/*
 * Sets up a toolbar's navigation icon and click listener. The close and back helpers reuse
 * withNavIcon with fixed icons, and every helper returns the toolbar for chaining.
 */
package com.weldaza.fma.util

import android.graphics.PorterDuff
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.weldaza.foylife.R

fun Toolbar.withNavIcon(@DrawableRes resId: Int, listener: View.OnClickListener?) = apply {
    val drawable = ContextCompat.getDrawable(context, resId)
    drawable?.let {
        // Auto-mirroring flips the icon in right-to-left layouts, so an arrow points the right
        // way.
        DrawableCompat.setAutoMirrored(it, true)
        // SRC_ATOP keeps the icon's shape and alpha but paints it in the theme's contrasting brand
        // color.
        drawable.setColorFilter(context.resolveColorAttribute(R.attr.brandContrastingColor), PorterDuff.Mode.SRC_ATOP)
    }

    // A null drawable clears the navigation icon.
    navigationIcon = drawable
    setNavigationOnClickListener(listener)
}

fun Toolbar.withCloseButton(listener: View.OnClickListener?) = apply {
    withNavIcon(R.drawable.ic_close_white_24dp, listener)
}

fun Toolbar.withBackButton(navigationOnClickListener: View.OnClickListener) = apply {
    withNavIcon(R.drawable.ic_arrow_back_white_24dp, navigationOnClickListener)
}
