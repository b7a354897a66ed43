/*
 * Wraps the referral type names of a response as plain strings, null until set.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetClientReferralTypesResponse extends BaseMindBodyResponse {
    private List<String> clientReferralTypes;

    public List<String> getClientReferralTypes() {
        return clientReferralTypes;
    }

    public void setClientReferralTypes(List<String> clientReferralTypes) {
        this.clientReferralTypes = clientReferralTypes;
    }
}
