/*
 * Converts dp to pixels using the display density and rounds to the nearest pixel, so 10 dp at
 * density 2.0 gives 20.
 */
package com.galrelor.android.views;

import android.content.Context;
import android.util.TypedValue;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
