/*
 * A response that carries a list of Service objects, next to whatever BaseMindBodyResponse holds.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetServicesResponse extends BaseMindBodyResponse {
    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }
}
