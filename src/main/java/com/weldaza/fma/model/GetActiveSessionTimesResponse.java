/*
 * Wraps the list of Time entries of an active-session-times response, null until set.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetActiveSessionTimesResponse extends BaseMindBodyResponse {
    private List<Time> times;

    public List<Time> getTimes() {
        return times;
    }

    public void setTimes(List<Time> times) {
        this.times = times;
    }
}
