/*
 * Static helpers that write debug and error messages to the Android log under the tag "Pendo".
 */
package sdk.pendo.io.logging;

import android.util.Log;

public final class InsertLogger {
    private static final String TAG = "Pendo";

    private InsertLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
