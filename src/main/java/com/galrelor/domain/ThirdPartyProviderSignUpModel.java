/*
 * Pairs a provider type with its token; FACEBOOK is the only provider value.
 */
package com.galrelor.domain;

public class ThirdPartyProviderSignUpModel {

    public enum TypeEnum {
        FACEBOOK
    }

    private TypeEnum type;
    private String token;

    public ThirdPartyProviderSignUpModel(TypeEnum type, String token) {
        this.type = type;
        this.token = token;
    }
}
