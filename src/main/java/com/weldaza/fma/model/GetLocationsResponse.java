/*
 * A response that carries a list of Location objects, next to whatever BaseMindBodyResponse holds.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetLocationsResponse extends BaseMindBodyResponse {
    private List<Location> locations;

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
