/*
 * ORMLite row for a stored gift card, keyed by a generated dbId separate from the card number and
 * tagged with site and user ids. Name, business name, amount and balance have setters but no
 * getters here, and amount and balance are set independently as doubles.
 */
package com.galrelor.domain.dataModels;

import com.j256.ormlite.field.DatabaseField;

public class GiftCard {

    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private String number;
    @DatabaseField
    private String name;
    @DatabaseField
    private String businessName;
    @DatabaseField
    private double amount;
    @DatabaseField
    private double balance;
    @DatabaseField
    private int siteId;
    @DatabaseField
    private int userId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getSiteID() {
        return siteId;
    }

    /**
     * The accessors are spelled SiteID while the column field is siteId.
     */
    public void setSiteID(int siteId) {
        this.siteId = siteId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
