package app.tooltip.ktx

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Rotates bitmap by given [degrees].
 *
 * @param degrees is in degree
 *
 * @return rotated bitmap.
 */
fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    val resultBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // Recycle only when a new bitmap came back; the receiver is unusable afterwards.
    if (resultBitmap !== this) recycle()
    return resultBitmap
}
