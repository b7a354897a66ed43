/*
 * Fills an empty-state layout with an icon tinted a neutral color, a header and an optional
 * sub-header. It finds the layout's views under the receiver by ViewIdentifiers ids.
 * bindErrorMessage uses the fixed error icon and shows a refresh button whose tinted drawables run
 * the action with debouncing. bindEmptyMessage takes the icon from the caller and hides that
 * button. Both hide the sub-header when it is blank.
 */
package com.weldaza.fma.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.maps.drawable.applyTintFromAttribute
import com.weldaza.fma.util.getTintedDrawable
import com.weldaza.foylife.R

fun View.bindErrorMessage(
    header: String,
    subHeader: String,
    action: (View) -> Unit
) {
    val iconTint = ContextCompat.getColor(context, R.color.aurora_neutral_2)
    val drawable = context.getTintedDrawable(iconTint, R.drawable.ic_error)
    findViewById<ImageView>(ViewIdentifiers.emptyIcon).setImageDrawable(drawable)
    findViewById<TextView>(ViewIdentifiers.emptyHeader).text = header
    // Blank covers whitespace-only text, so a sub-header of " " is hidden even though its text is
    // still set.
    findViewById<TextView>(ViewIdentifiers.emptySubHeader).isVisible = subHeader.isNotBlank()
    findViewById<TextView>(ViewIdentifiers.emptySubHeader).text = subHeader
    findViewById<TextView>(ViewIdentifiers.refreshButton).isVisible = true
    findViewById<TextView>(ViewIdentifiers.refreshButton).compoundDrawables.applyTintFromAttribute(context, R.attr.brandColorSecondary)
    // Replaces any click listener set on the button by an earlier binding.
    findViewById<TextView>(ViewIdentifiers.refreshButton).onDebounceClickDo(action)
}

fun View.bindEmptyMessage(header: String, subHeader: String, @DrawableRes iconResource: Int) {
    val iconTint = ContextCompat.getColor(context, R.color.aurora_neutral_2)
    val drawable = context.getTintedDrawable(iconTint, iconResource)
    findViewById<ImageView>(ViewIdentifiers.emptyIcon).setImageDrawable(drawable)
    findViewById<TextView>(ViewIdentifiers.emptyHeader).text = header
    findViewById<TextView>(ViewIdentifiers.emptySubHeader).isVisible = subHeader.isNotBlank()
    findViewById<TextView>(ViewIdentifiers.emptySubHeader).text = subHeader
    // Hides the button even when an earlier error binding on the same view showed it.
    findViewById<TextView>(ViewIdentifiers.refreshButton).isVisible = false
}
