/*
 * Read-only template of contract terms: start date, billing cycle count and frequency, duration,
 * auto-renewal and proration settings.
 */
package com.galrelor.android.api.sales.model.pos.catalog;

import java.util.Date;

public class ContractItemMetadataTemplate {

    private Date startDate;
    private Integer totalNumberOfBillingCycles;
    private Integer billingFrequency;
    private String billingFrequencyType;
    private Integer durationDays;
    /**
     * Boxed, so a value absent from the data stays null, and unboxing it directly would throw.
     */
    private Boolean isAutoRenewing;
    private Date prorateDate;
    /**
     * Primitive, unlike the other flags, so an absent value reads as false rather than null.
     */
    private boolean isProratePayNow;

    public Date getStartDate() {
        return startDate;
    }

    public Integer getTotalNumberOfBillingCycles() {
        return totalNumberOfBillingCycles;
    }

    public Integer getBillingFrequency() {
        return billingFrequency;
    }

    public String getBillingFrequencyType() {
        return billingFrequencyType;
    }

    public Integer getDurationDays() {
        return durationDays;
    }

    public Boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public Date getProrateDate() {
        return prorateDate;
    }

    public boolean isProratePayNow() {
        return isProratePayNow;
    }
}
