/*
 * Holds one Context passed in at construction and returns it unchanged.
 */
package com.galrelor.android.util.context;

import android.content.Context;

public class ContextProvider {
    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
