/*
 * Holds a site's payment settings: tax-inclusive pricing, accepted card brands and a mutable list
 * of payment methods. isCardAccepted checks one method against the brand list.
 * assignBillingInfoItemIds writes saved-card ids into the stored methods, so it only has an effect
 * once the list is filled.
 */
package com.galrelor.android.api.sales.model.payments;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfiguration {

    public static class CreditCardRules {
        private String[] creditCardTypesAccepted;

        public String[] getCreditCardTypesAccepted() {
            // A null array becomes an empty one, so callers can loop over the result without a
            // null check.
            return creditCardTypesAccepted == null ? new String[0] : creditCardTypesAccepted;
        }
    }

    private boolean isTaxInclusivePricing;
    private CreditCardRules creditCardRules;
    private List<PaymentMethod> paymentMethods = new ArrayList<>();

    public boolean isTaxInclusivePricing() {
        return isTaxInclusivePricing;
    }

    public CreditCardRules getCreditCardRules() {
        // A missing rules object yields a fresh, empty one, so only exchange cards can pass
        // isCardAccepted in that case.
        return creditCardRules != null ? creditCardRules : new CreditCardRules();
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        // The list is copied, so later changes to the caller's list don't reach this one; a null
        // argument throws.
        this.paymentMethods = new ArrayList<>(paymentMethods);
    }

    public void addPaymentMethods(List<PaymentMethod> methods) {
        // Methods are appended to the current list without any duplicate check.
        paymentMethods.addAll(methods);
    }

    /** Exchange cards are taken when the studio accepts them; other cards when their brand is on the accepted list. */
    public boolean isCardAccepted(boolean exchangeEnabled, PaymentMethod method) {
        if (method.isExchangeCard()) {
            return exchangeEnabled;
        }
        // The raw brand is compared ignoring case, so "VISA" matches an accepted "Visa". A null
        // brand matches nothing, and method must not be null.
        for (String accepted : getCreditCardRules().getCreditCardTypesAccepted()) {
            if (accepted.equalsIgnoreCase(method.getCardType(false))) {
                return true;
            }
        }
        return false;
    }

    /** Links each saved card of the client's account to the payment method it stands for. */
    public void assignBillingInfoItemIds(BillingInfoItem[] items) {
        if (items == null) {
            return;
        }
        // Every credit-card method is checked against every item, so when several items match, the
        // last one's id wins. Methods with no match keep their current id, which defaults to 0.
        for (PaymentMethod method : paymentMethods) {
            for (BillingInfoItem item : items) {
                if (method.isCreditCard() && item.getCardLastFour() != null
                        && item.getCardLastFour().equals(method.getCardLastFour())
                        && item.getCardType() != null && item.getCardType().equalsIgnoreCase(method.getCardType(false))) {
                    method.setBillingInfoItemId(item.getId());
                }
            }
        }
    }
}
