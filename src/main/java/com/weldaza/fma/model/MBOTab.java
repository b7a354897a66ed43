/*
 * Describes one client-mode tab: its id, name, position, which kind of schedule it shows, and the
 * program ids or link data behind it. getTabType works out the kind from three boxed flags, and
 * toString prints that derived kind. GetClientModeTabResponse sorts tabs by sortOrder and checks
 * programIDs or data according to that kind.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

/**
 * A schedule tab of the studio's client mode: classes, enrollments, appointments or a link.
 */
public class MBOTab implements Serializable {
    private static final long serialVersionUID = 5262513862183519930L;

    public enum MBOTabType {reservation, enrollment, appointment, link}

    private Integer tabID;
    private String name;
    /**
     * A primitive int, so an unset order is 0 and sorts ahead of any positive order.
     */
    private int sortOrder;
    private Boolean isReservation;
    private Boolean isEnrollment;
    private Boolean isAppointment;
    /**
     * Kept as one string, not parsed into a list; an empty or null value makes a non-link tab fail
     * hasValidData.
     */
    private String programIDs;
    private String data;

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getProgramIDs() {
        return programIDs;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Integer getTabID() {
        return tabID;
    }

    public MBOTabType getTabType() {
        // Checks the flags in a fixed order, so the first true one wins: a tab with both
        // isReservation and isAppointment true is a reservation. A null flag counts as false, and
        // a tab with no true flag is a link.
        if (Boolean.TRUE.equals(isReservation)) {
            return MBOTabType.reservation;
        } else if (Boolean.TRUE.equals(isEnrollment)) {
            return MBOTabType.enrollment;
        } else if (Boolean.TRUE.equals(isAppointment)) {
            return MBOTabType.appointment;
        }
        return MBOTabType.link;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsAppointment(Boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public void setIsEnrollment(Boolean isEnrollment) {
        this.isEnrollment = isEnrollment;
    }

    public void setIsReservation(Boolean isReservation) {
        this.isReservation = isReservation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgramIDs(String programIDs) {
        this.programIDs = programIDs;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTabID(Integer tabID) {
        this.tabID = tabID;
    }

    @Override
    public String toString() {
        // Computes the type on each call instead of printing the raw flags.
        return "MBOTab [tabID=" + tabID + ", name=" + name + ", sortOrder=" + sortOrder + ", type=" + getTabType()
                + ", programIDs=" + programIDs + ", data=" + data + "]";
    }
}
