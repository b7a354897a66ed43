/*
 * Serializable visit record, so a Visit array can travel inside ClassTypeObject's parcel through
 * writeSerializable. Start and end times are kept as strings. siteVisitId is a long while id is an
 * int, and only siteVisitId and signedIn can be read back here.
 */
package com.galrelor.domain;

import java.io.Serializable;

public class Visit implements Serializable {

    private int id;
    private long siteVisitId;
    private String className;
    private String startTimeString;
    private String endTimeString;
    private boolean signedIn;

    public void setId(int id) {
        this.id = id;
    }

    public long getSiteVisitId() {
        return siteVisitId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setSiteVisitId(long siteVisitId) {
        this.siteVisitId = siteVisitId;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }
}
