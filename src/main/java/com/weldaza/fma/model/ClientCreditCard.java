/*
 * Holds a summary of a stored payment card (type, last four digits, holder, expiry and billing
 * address) as plain strings. It can be serialized or parceled, and Client writes it as a nested
 * Parcelable. hasValidFields checks that the card part is complete; the billing-address fields are
 * optional for that check. writeToParcel and the Parcel constructor share one field order.
 */
package com.weldaza.fma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClientCreditCard implements Serializable, Parcelable {

    /**
     * Fixed serialization id; changing it makes older serialized cards unreadable.
     */
    private static final long serialVersionUID = 3275997000103594044L;

    private String cardType;
    private String lastFour;
    private String cardHolder;
    /**
     * Expiry month and year stay as strings; nothing here checks their range, so "13" passes
     * hasValidFields.
     */
    private String expMonth;
    private String expYear;
    private String address;
    private String city;
    private String state;
    private String postalCode;

    public ClientCreditCard() {}

    public String getAddress() {
        return address;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCity() {
        return city;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    /**
     * True only when type, last four, holder, month and year are all non-null and not blank after
     * trimming. For example, an expYear of "  " trims to "" and gives false. Address, city, state
     * and postal code are never consulted.
     */
    public boolean hasValidFields() {
        return cardType != null && !cardType.trim().isEmpty() && lastFour != null && !lastFour.trim().isEmpty() && cardHolder != null && !cardHolder.trim().isEmpty() && expMonth != null
                && !expMonth.trim().isEmpty() && expYear != null && !expYear.trim().isEmpty();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ClientCreditCard [cardType=" + cardType + ", lastFour=" + lastFour + ", cardHolder=" + cardHolder + ", expMonth=" + expMonth + ", expYear=" + expYear + ", address=" + address
                + ", city=" + city + ", state=" + state + ", postalCode=" + postalCode + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly.
        dest.writeString(this.cardType);
        dest.writeString(this.lastFour);
        dest.writeString(this.cardHolder);
        dest.writeString(this.expMonth);
        dest.writeString(this.expYear);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
    }

    protected ClientCreditCard(Parcel in) {
        this.cardType = in.readString();
        this.lastFour = in.readString();
        this.cardHolder = in.readString();
        this.expMonth = in.readString();
        this.expYear = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
    }

    /**
     * Used by Client's readParcelable, through the class loader it passes, to rebuild the nested
     * card.
     */
    public static final Parcelable.Creator<ClientCreditCard> CREATOR = new Parcelable.Creator<ClientCreditCard>() {
        public ClientCreditCard createFromParcel(Parcel source) {
            return new ClientCreditCard(source);
        }

        public ClientCreditCard[] newArray(int size) {
            return new ClientCreditCard[size];
        }
    };
}
