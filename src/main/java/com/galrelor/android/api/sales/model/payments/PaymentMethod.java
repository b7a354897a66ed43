/*
 * A member's payment method as the sales API returns it: a type string, identity, balances, card
 * details and two string templates. The type predicates compare type with fixed names, ignoring
 * case. equals and hashCode rest on uniqueIdentifier alone, so objects from different responses
 * match when that id matches. billingInfoItemId is the only field with a setter and is filled by
 * PaymentConfiguration.
 */
package com.galrelor.android.api.sales.model.payments;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PaymentMethod {

    private String type;
    private String uniqueIdentifier;
    private String token;
    private String externalId;
    private BigDecimal balance;
    private BigDecimal minimumConsumptionAmount;
    private String cardType;
    private String cardLastFour;
    private Date expirationDate;
    private int subscriberId;
    private String subscriberName;
    private long billingInfoItemId;
    private Map<String, String> giftCardTemplate;
    private Map<String, String> securePaymentTemplate;

    public String getType() {
        return type;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /** The same method of the member, wherever it was read (the cart's payments or the site's methods). */
    @Override
    public boolean equals(Object o) {
        // All other fields are ignored, and two methods whose uniqueIdentifier is null count as
        // equal because Objects.equals(null, null) is true.
        return o instanceof PaymentMethod && java.util.Objects.equals(uniqueIdentifier, ((PaymentMethod) o).uniqueIdentifier);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(uniqueIdentifier);
    }

    public String getToken() {
        return token;
    }

    public String getExternalId() {
        return externalId;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getMinimumConsumptionAmount() {
        // A missing minimum reads as zero, so arithmetic on the result never meets null.
        return minimumConsumptionAmount != null ? minimumConsumptionAmount : BigDecimal.ZERO;
    }

    /** The card brand, e.g. "Visa"; capitalized turns "VISA" into "Visa". */
    public String getCardType(boolean capitalized) {
        // With false, or a null or empty brand, the stored value is returned unchanged. With true,
        // "mASTERCARD" becomes "Mastercard".
        if (!capitalized || cardType == null || cardType.isEmpty()) {
            return cardType;
        }
        return cardType.substring(0, 1).toUpperCase(Locale.US) + cardType.substring(1).toLowerCase(Locale.US);
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public long getBillingInfoItemId() {
        return billingInfoItemId;
    }

    public void setBillingInfoItemId(long billingInfoItemId) {
        this.billingInfoItemId = billingInfoItemId;
    }

    public String getValueFromGiftCardTemplate(String key) {
        // A missing template returns null, just like a missing key.
        return giftCardTemplate == null ? null : giftCardTemplate.get(key);
    }

    public String getValueFromSecurePaymentTemplate(String key) {
        return securePaymentTemplate == null ? null : securePaymentTemplate.get(key);
    }

    public boolean isCreditCard() {
        // A null type makes this check and each of its siblings return false.
        return "CreditCard".equalsIgnoreCase(type);
    }

    public boolean isGiftCard() {
        return "GiftCard".equalsIgnoreCase(type);
    }

    public boolean isAccount() {
        return "Account".equalsIgnoreCase(type);
    }

    public boolean isRewards() {
        return "Rewards".equalsIgnoreCase(type);
    }

    public boolean isExchangeCard() {
        // Both conditions are needed: the CreditCard type and a "SourceType" of "Exchange" in the
        // secure template, compared ignoring case.
        return isCreditCard() && "Exchange".equalsIgnoreCase(getValueFromSecurePaymentTemplate("SourceType"));
    }

    public boolean isExpired() {
        // A method with no expiration date never counts as expired. The date is compared with the
        // current time on each call.
        return expirationDate != null && expirationDate.before(new Date());
    }
}
