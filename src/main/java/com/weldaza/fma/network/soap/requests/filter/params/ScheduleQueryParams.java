package com.weldaza.fma.network.soap.requests.filter.params;

/**
 * The programs (a schedule tab's comma-separated program IDs) a schedule request is limited to.
 */
public class ScheduleQueryParams {
    private final String programIds;

    public ScheduleQueryParams(String programIds) {
        this.programIds = programIds;
    }

    public String[] getProgramIds() {
        return programIds == null || programIds.trim().isEmpty() ? new String[0] : programIds.trim().split("\\s*,\\s*");
    }
}
