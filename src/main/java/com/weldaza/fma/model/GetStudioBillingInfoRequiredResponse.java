/*
 * Wraps the client alerts of a response; each ClientAlert's getType tells whether it reports
 * missing billing information.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetStudioBillingInfoRequiredResponse extends BaseMindBodyResponse {
    private List<ClientAlert> clientAlerts;

    public List<ClientAlert> getClientAlerts() {
        return clientAlerts;
    }

    public void setClientAlerts(List<ClientAlert> clientAlerts) {
        this.clientAlerts = clientAlerts;
    }
}
