package com.galrelor.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class Token {

    public enum TokenState {
        Access, User
    }

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String scope;
    private long receivedAt = System.currentTimeMillis();
    private Calendar expiration;
    private TokenState state;

    public Token() {
    }

    public Token(String accessToken, String tokenType, long expiresIn, String refreshToken) {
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

    public TokenState getState() {
        return state;
    }

    public void setState(TokenState state) {
        this.state = state;
    }

    /** Marks the token as received now; its expiry counts from here. */
    public void timeStamp() {
        receivedAt = System.currentTimeMillis();
        expiration = null;
    }

    public void setExpiration(Calendar expiration) {
        this.expiration = expiration;
    }

    public Calendar getExpiration() {
        if (expiration != null) {
            return expiration;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(receivedAt + expiresIn * 1000L);
        return calendar;
    }

    public boolean needsRefresh() {
        return System.currentTimeMillis() >= getExpiration().getTimeInMillis();
    }
}
