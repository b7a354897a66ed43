/*
 * Static holder for a single registered provider; each register call replaces the previous one.
 */
package com.galrelor.android.util.context;

/**
 * The registered {@link ContextProvider}.
 */
public final class ContextProviders {
    private static ContextProvider provider;

    private ContextProviders() {
    }

    public static void register(ContextProvider contextProvider) {
        provider = contextProvider;
    }
}
