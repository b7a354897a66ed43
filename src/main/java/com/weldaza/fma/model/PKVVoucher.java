/*
 * Carries the details of a single voucher as a serializable bean. These cover the perk and
 * location it belongs to, its codes, expiry date, fine print, points deducted and a status string.
 * Every field is set and read through plain accessors, and isUnused is the only method that
 * interprets a value.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.Date;

public class PKVVoucher implements Serializable {

    private static final long serialVersionUID = 8633818417750779665L;

    /**
     * The perk and location IDs and the points are primitives, so they default to 0 when never
     * set. A stored 0 therefore cannot be told apart from an unset value.
     */
    private long perkID;

    private int pointsDeducted;

    private String perkTitle;

    private String voucherStatus;

    /**
     * Stored and returned by reference, so changing a Date obtained from getExpireDate, or one
     * passed to setExpireDate, also changes this voucher's expiry.
     */
    private Date expireDate;

    private String voucherCode;

    private String externalCouponCode;

    private String externalLocationID;

    private long locationID;

    private String locationName;

    private String finePrint;

    private static final String UNUSED = "UNUSED";

    public Date getExpireDate() {
        return expireDate;
    }

    public String getExternalCouponCode() {
        return externalCouponCode;
    }

    public String getExternalLocationID() {
        return externalLocationID;
    }

    public String getFinePrint() {
        return finePrint;
    }

    public long getLocationID() {
        return locationID;
    }

    public String getLocationName() {
        return locationName;
    }

    public long getPerkID() {
        return perkID;
    }

    public String getPerkTitle() {
        return perkTitle;
    }

    public int getPointsDeducted() {
        return pointsDeducted;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    /**
     * Upper-cases the status before comparing, so "unused" and "Unused" both match. A null status,
     * or any other non-null value, returns false.
     */
    public boolean isUnused() {
        return (voucherStatus != null && UNUSED.equals(voucherStatus.toUpperCase()));
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setExternalCouponCode(String externalCouponCode) {
        this.externalCouponCode = externalCouponCode;
    }

    public void setExternalLocationID(String externalLocationID) {
        this.externalLocationID = externalLocationID;
    }

    public void setFinePrint(String finePrint) {
        this.finePrint = finePrint;
    }

    public void setLocationID(long locationID) {
        this.locationID = locationID;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setPerkID(long perkID) {
        this.perkID = perkID;
    }

    public void setPerkTitle(String perkTitle) {
        this.perkTitle = perkTitle;
    }

    public void setPointsDeducted(int pointsDeducted) {
        this.pointsDeducted = pointsDeducted;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    @Override
    public String toString() {
        // Builds a single-line debug string listing every field. The Date is rendered with its own
        // toString.
        return "PKVVoucher[perkID=" + perkID + ", voucherStatus=" + voucherStatus + ", perkTitle="
                + perkTitle + ", externalCouponCode=" + externalCouponCode + ", expireDate=" + expireDate + ", voucherCode=" + voucherCode
                + ", externalLocationID" + externalLocationID + ", locationID" + locationID + ", locationName" + locationName
                + ", finePrint" + finePrint + ", pointsDeducted" + pointsDeducted + "]";
    }

}
