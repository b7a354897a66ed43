/*
 * Per-API settings for token-based requests: client id, endpoint and token URLs, headers with and
 * without authentication, preference name, and token-derived body.
 */
package com.galrelor.android.util.auth;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ApiConfig {
    String getClientId();

    String getUrl();

    Map<String, String> getHeaders();

    String getRequestBody(@NonNull AuthToken authToken);

    String getTokenUrl();

    String getPreferencesName();

    Map<String, String> getAnonymousHeaders();
}
