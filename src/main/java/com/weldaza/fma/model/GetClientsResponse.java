/*
 * A response that carries a single Client, next to whatever BaseMindBodyResponse holds.
 */
package com.weldaza.fma.model;

public class GetClientsResponse extends BaseMindBodyResponse {
    private Client client;

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
