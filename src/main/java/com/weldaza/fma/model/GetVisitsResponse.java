/*
 * Holds a response's visits and supplies a comparator that orders them by start time, earliest
 * first.
 */
package com.weldaza.fma.model;

import java.util.Comparator;
import java.util.List;

public class GetVisitsResponse extends BaseMindBodyResponse {
    private List<Visit> visits;

    public static Comparator<Visit> getVisitComparatorByDate() {
        return new Comparator<Visit>() {
            @Override
            public int compare(Visit lhs, Visit rhs) {
                // A visit without a start time sorts after every timed visit, and two untimed
                // visits compare equal; lhs null with rhs set returns 1.
                if (lhs.getStartDateTime() == null || rhs.getStartDateTime() == null) {
                    return lhs.getStartDateTime() == null ? (rhs.getStartDateTime() == null ? 0 : 1) : -1;
                }
                return lhs.getStartDateTime().compareTo(rhs.getStartDateTime());
            }
        };
    }

    public List<Visit> getVisits() {
        return visits;
    }

    public void setVisits(List<Visit> visits) {
        this.visits = visits;
    }
}
