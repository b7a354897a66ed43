/*
 * Token request holder; accessToken and grantType get explicit keys, access_token and grant_type,
 * while scope has none.
 */
package com.galrelor.domain.apiModels;

import com.google.gson.annotations.SerializedName;

public class FacebookTokenModel {

    @SerializedName("access_token")
    private String accessToken;
    private String scope;
    @SerializedName("grant_type")
    private String grantType;

    public FacebookTokenModel(String accessToken, String scope, String grantType) {
        this.accessToken = accessToken;
        this.scope = scope;
        this.grantType = grantType;
    }
}
