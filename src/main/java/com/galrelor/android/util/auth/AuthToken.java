/*
 * Gson fills the snake_case token fields from the endpoint's JSON, while the expiration Calendar
 * is set afterward by timeStamp or setExpiration and drives needsRefresh. Fields are protected, so
 * subclasses can read and set them directly.
 */
package com.galrelor.android.util.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * An OAuth token as the token endpoint returns it, with the time it expires.
 */
public class AuthToken {
    @SerializedName("access_token")
    protected String accessToken;

    @SerializedName("token_type")
    protected String tokenType;

    @SerializedName("expires_in")
    protected long expiresIn;

    @SerializedName("refresh_token")
    protected String refreshToken;

    @SerializedName("scope")
    protected String scope;

    /**
     * Has no SerializedName, so Gson reads and writes it under the name expiration; it stays null
     * until timeStamp or setExpiration sets it.
     */
    protected Calendar expiration;

    public AuthToken() {
    }

    public AuthToken(String accessToken, String tokenType, long expiresIn, String refreshToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public Calendar getExpiration() {
        return expiration;
    }

    public void setExpiration(Calendar expiration) {
        this.expiration = expiration;
    }

    /**
     * Sets the expiration to now plus the token's lifetime.
     */
    public void timeStamp() {
        Calendar calendar = Calendar.getInstance();
        // Counted from the moment of the call, not from when the server issued the token, so
        // expiresIn 3600 gives an expiry one hour after timeStamp runs.
        calendar.add(Calendar.SECOND, (int) expiresIn);
        expiration = calendar;
    }

    public boolean needsRefresh() {
        // True when no expiration is set or the current time has reached it; at exactly the
        // expiration instant before() is false, so the token already needs a refresh.
        return expiration == null || !Calendar.getInstance().before(expiration);
    }
}
