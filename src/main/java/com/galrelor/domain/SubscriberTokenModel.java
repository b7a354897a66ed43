/*
 * TokenModel plus a subscriber_id key; username, password, scope and grant type pass unchanged to
 * the parent constructor.
 */
package com.galrelor.domain;

import com.google.gson.annotations.SerializedName;

public class SubscriberTokenModel extends TokenModel {

    @SerializedName("subscriber_id")
    private String subscriberId;

    public SubscriberTokenModel(String username, String password, String scope, String grantType, String subscriberId) {
        super(username, password, scope, grantType);
        this.subscriberId = subscriberId;
    }
}
