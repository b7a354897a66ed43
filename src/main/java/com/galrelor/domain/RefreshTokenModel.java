/*
 * Refresh request body: the caller supplies only the refresh token, and grant_type is fixed to the
 * literal refresh_token.
 */
package com.galrelor.domain;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenModel {

    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("grant_type")
    private String grantType = "refresh_token";

    public RefreshTokenModel(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
