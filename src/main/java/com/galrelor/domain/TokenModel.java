/*
 * Holds username, password, scope and grant type for a token request; only grantType has an
 * explicit SerializedName key, grant_type.
 */
package com.galrelor.domain;

import com.google.gson.annotations.SerializedName;

public class TokenModel {

    private String username;
    private String password;
    private String scope;
    @SerializedName("grant_type")
    private String grantType;

    public TokenModel(String username, String password, String scope, String grantType) {
        this.username = username;
        this.password = password;
        this.scope = scope;
        this.grantType = grantType;
    }
}
