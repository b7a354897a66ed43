/*
 * Wraps the single Client object of an account-balances response.
 */
package com.weldaza.fma.model;

public class GetClientAccountBalancesResponse extends BaseMindBodyResponse {
    private Client client;

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
