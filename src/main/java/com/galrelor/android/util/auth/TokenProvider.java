/*
 * Supplies AuthTokens asynchronously: fetchToken reports to Volley listeners, isRefreshing exposes
 * fetch state, and addCallback registers further TaskCallback receivers.
 */
package com.galrelor.android.util.auth;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.galrelor.android.util.TaskCallback;

public interface TokenProvider
{
    boolean isRefreshing();

    void fetchToken(@NonNull Response.Listener<AuthToken> successListener, @NonNull Response.ErrorListener errorListener);

    void addCallback(TaskCallback<AuthToken> callback);
}
