/*
 * Extends AuthToken with a TokenState of Access or User; neither constructor sets it, so it stays
 * null until setState.
 */
package com.galrelor.domain;

import com.galrelor.android.util.auth.AuthToken;

public class Token extends AuthToken {

    public enum TokenState {
        Access, User
    }

    private TokenState state;

    public Token() {
    }

    public Token(String accessToken, String tokenType, long expiresIn, String refreshToken) {
        super(accessToken, tokenType, expiresIn, refreshToken);
    }

    public TokenState getState() {
        return state;
    }

    public void setState(TokenState state) {
        this.state = state;
    }
}
