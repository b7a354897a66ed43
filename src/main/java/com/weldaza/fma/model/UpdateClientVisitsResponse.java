/*
 * A response that carries the updated Visit list, next to whatever BaseMindBodyResponse holds.
 */
package com.weldaza.fma.model;

import java.util.List;

public class UpdateClientVisitsResponse extends BaseMindBodyResponse {
    private List<Visit> visits;

    public List<Visit> getVisits() {
        return visits;
    }

    public void setVisits(List<Visit> visits) {
        this.visits = visits;
    }
}
