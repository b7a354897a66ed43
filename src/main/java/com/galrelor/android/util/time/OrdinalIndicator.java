/*
 * Maps a day of the month to its entry in a string-array resource of ordinal dates.
 */
package com.galrelor.android.util.time;

import android.content.Context;

import app.ui.resources.R;

public class OrdinalIndicator {
    public static String getOrdinalIndicator(Context context, int dayOfMonth) {
        String[] suffixes = context.getResources().getStringArray(R.array.dates_with_ordinal_indicators);

        // Day 0, negatives, or days past the array length return null; day 3 reads suffixes[2].
        if (dayOfMonth > suffixes.length || dayOfMonth < 1)
            return null;

        return suffixes[dayOfMonth - 1];
    }
}
