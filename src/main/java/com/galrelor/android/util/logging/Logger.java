/*
 * Decides whether verbose, debug and info output applies by checking the registered Application's
 * FLAG_DEBUGGABLE bit.
 */
package com.galrelor.android.util.logging;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class Logger {
    public static void setApplication(Application app) {
        Logger.application = app;
    }

    private static Application application;

    public static void verbose(String tag, String message) {
        if (isDebuggable()) {
        }
    }

    public static void debug(String tag, String message) {
        if (isDebuggable()) {
        }
    }

    public static void info(String tag, String message) {
        if (isDebuggable()) {
        }
    }

    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message, Throwable e) {
    }

    private static boolean isDebuggable() {
        // Returns false until setApplication has been given a non-null app, so calls made earlier
        // in startup are treated as non-debuggable.
        return null != application && 0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
