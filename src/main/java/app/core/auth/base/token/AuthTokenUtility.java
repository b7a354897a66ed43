package app.core.auth.base.token;

import com.galrelor.android.util.auth.AuthToken;

/** Holds the session's token for the SDK requests that read it. */
public final class AuthTokenUtility {
    private static AuthToken authToken;

    private AuthTokenUtility() {
    }

    public static void setAuthToken(AuthToken token) {
        authToken = token;
    }

    public static AuthToken getAuthToken() {
        return authToken;
    }
}
