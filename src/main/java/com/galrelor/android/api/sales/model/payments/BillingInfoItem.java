/*
 * A saved card's id, brand and last four digits, exposed read-only. PaymentConfiguration matches
 * the brand and last four to credit-card payment methods and copies this id onto them.
 */
package com.galrelor.android.api.sales.model.payments;

public class BillingInfoItem {

    private long id;
    private String cardType;
    private String cardLastFour;

    public long getId() {
        return id;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }
}
