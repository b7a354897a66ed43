/*
 * Pairs a password with the access token string taken from a Token, or null when no Token is
 * given.
 */
package com.galrelor.domain;

public class EngageUser {

    private String accessToken;
    private String password;

    public EngageUser(Token token, String password) {
        this.accessToken = token != null ? token.getAccessToken() : null;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
