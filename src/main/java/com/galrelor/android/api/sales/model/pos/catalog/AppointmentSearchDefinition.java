/*
 * Write-only set of appointment search criteria, filled through setters; the boxed staff, location
 * and session type ids stay null when not set.
 */
package com.galrelor.android.api.sales.model.pos.catalog;

public class AppointmentSearchDefinition {

    /**
     * Start and end are kept as plain strings; no date parsing or format check happens here.
     */
    private String start;
    private String end;
    private Long staffId;
    private Integer locationId;
    private Integer sessionTypeId;

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setSessionTypeId(Integer sessionTypeId) {
        this.sessionTypeId = sessionTypeId;
    }
}
