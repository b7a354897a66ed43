package com.weldaza.fma.maps.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import com.weldaza.fma.util.resolveColorAttribute
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

fun Drawable.toBitmapDescriptor(): BitmapDescriptor {
    return toBitmapDescriptorOfSize(intrinsicWidth, intrinsicHeight)
}

fun Drawable.toBitmapDescriptorOfSize(width: Int, height: Int): BitmapDescriptor {

    val canvas = Canvas()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    canvas.setBitmap(bitmap)

    setBounds(0, 0, width, height)
    draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * Convenience function to set the tint on every [Drawable] of this array.
 *
 * @param context [Context] whose theme resolves [attributeToColor].
 * @param attributeToColor Theme attribute that holds the tint color.
 */
fun Array<Drawable>.applyTintFromAttribute(
    context: Context,
    @AttrRes attributeToColor: Int
) {
    forEach {
        it.setTint(
            context.resolveColorAttribute(
                attributeToColor
            )
        )
    }
}
