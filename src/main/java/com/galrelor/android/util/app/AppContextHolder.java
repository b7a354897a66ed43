package com.galrelor.android.util.app;

import android.content.Context;

/**
 * Holds the application context for the library code that has no context of its own.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
