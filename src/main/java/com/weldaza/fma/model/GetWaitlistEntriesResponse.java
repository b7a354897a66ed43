/*
 * Wraps the waitlist entries of a response, null until set.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetWaitlistEntriesResponse extends BaseMindBodyResponse {
    private List<WaitlistEntry> waitlistEntries;

    public List<WaitlistEntry> getWaitlistEntries() {
        return waitlistEntries;
    }

    public void setWaitlistEntries(List<WaitlistEntry> waitlistEntries) {
        this.waitlistEntries = waitlistEntries;
    }
}
