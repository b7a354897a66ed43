/*
 * Scales a dp count by display density and rounds to the nearest whole pixel.
 */
package com.weldaza.fma.display

import android.util.DisplayMetrics
import kotlin.math.roundToInt

fun DisplayMetrics.convertToPx(dp: Int): Int = (density * dp).roundToInt()
