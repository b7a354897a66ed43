/*
 * A response that carries a list of SessionType objects, next to whatever BaseMindBodyResponse
 * holds, through a plain getter and setter.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetSessionTypesResponse extends BaseMindBodyResponse {
    private List<SessionType> sessionTypes;

    public List<SessionType> getSessionTypes() {
        return sessionTypes;
    }

    public void setSessionTypes(List<SessionType> sessionTypes) {
        this.sessionTypes = sessionTypes;
    }
}
