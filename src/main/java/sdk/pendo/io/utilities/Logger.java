/*
 * Logs an error under the tag "Pendo" and appends the details after a colon when they are not
 * null.
 */
package sdk.pendo.io.utilities;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Pendo";

    private Logger() {
    }

    public static void error(Throwable throwable, String message, String details) {
        Log.e(TAG, details == null ? message : message + ": " + details, throwable);
    }
}
