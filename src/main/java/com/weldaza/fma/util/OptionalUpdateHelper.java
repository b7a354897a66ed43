/*
 * Shows the optional-update prompt at most once per seven days. The time of the last prompt is
 * kept in the FMAPref preferences.
 */
package com.weldaza.fma.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Limits the optional-update prompt to once a week.
 */
public final class OptionalUpdateHelper {
    private static final String KEY_LAST_PROMPT = "optionalUpdateLastPrompt";
    private static final long INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(7);

    private OptionalUpdateHelper() {
    }

    public static boolean shouldShowOptionalUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FMAPref", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With nothing stored, the default 0 makes the gap larger than a week, so the first call
        // shows the prompt. If the last prompt was 3 days ago, 3 < 7 days and the prompt is
        // skipped. Only a call that returns true records the new time.
        if (now - prefs.getLong(KEY_LAST_PROMPT, 0) < INTERVAL_MILLIS) {
            return false;
        }
        prefs.edit().putLong(KEY_LAST_PROMPT, now).apply();
        return true;
    }
}
