/*
 * Static wrappers that pass debug and error messages, format arguments and throwables unchanged to
 * Timber.
 */
package logging.core;

import timber.log.Timber;

public final class Log {
    private Log() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t, String message) {
        Timber.d(t, message);
    }

    public static void error(String message) {
        Timber.e(message);
    }
}
