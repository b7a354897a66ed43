package com.weldaza.fma.network.soap.requests.filter.params;

import java.util.Date;

/**
 * The programs and the first day an enrollment request lists.
 */
public class EnrollmentQueryParams extends ScheduleQueryParams {
    private final Date startDate;

    public EnrollmentQueryParams(Date startDate, String programIds) {
        super(programIds);
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }
}
