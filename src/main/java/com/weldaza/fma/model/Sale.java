/*
 * Holds one sale's id, three separate date values and its Location. The GetPurchasesResponse
 * comparator reads only saleDateTime, so saleDate and saleTime do not affect how purchases are
 * ordered.
 */
package com.weldaza.fma.model;

import java.util.Date;

/**
 * Not Serializable, unlike most of its neighbours here.
 */
public class Sale {
    /**
     * Boxed, so an absent id stays null rather than 0.
     */
    private Long saleId;
    private Date saleTime;
    private Date saleDate;
    private Date saleDateTime;
    private Location location;

    public Location getLocation() {
        return location;
    }

    public Date getSaleDate() {
        return saleDate;
    }

    public Date getSaleDateTime() {
        return saleDateTime;
    }

    public Long getSaleId() {
        return saleId;
    }

    public Date getSaleTime() {
        return saleTime;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setSaleDate(Date saleDate) {
        this.saleDate = saleDate;
    }

    public void setSaleDateTime(Date saleDateTime) {
        this.saleDateTime = saleDateTime;
    }

    public void setSaleId(Long saleId) {
        this.saleId = saleId;
    }

    public void setSaleTime(Date saleTime) {
        this.saleTime = saleTime;
    }

    @Override
    public String toString() {
        // Prints saleDateTime and leaves out saleDate and saleTime.
        return "Sale [saleId=" + saleId + ", saleDateTime=" + saleDateTime + ", location=" + location + "]";
    }
}
