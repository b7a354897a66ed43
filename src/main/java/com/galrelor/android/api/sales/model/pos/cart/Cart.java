/*
 * A cart as the sales API returns it: lifecycle state, items, packages, discounts, payments and
 * totals. No field is initialized here, so every array and the totals may be null.
 * getTotalAppliedGiftCardBalance is the only computed value, summing what gift cards pay.
 */
package com.galrelor.android.api.sales.model.pos.cart;

import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;

import java.math.BigDecimal;

public class Cart {

    public enum CartState {
        Creating, Created, Active, Locked, OrderCreated, OrderProcessingFailed, Finalized, Abandoned
    }

    /**
     * Totals holds the amounts as received; none of them is computed or checked here.
     */
    public static class Totals {
        private BigDecimal sub;
        private BigDecimal discount;
        private BigDecimal tax;
        private BigDecimal total;

        public BigDecimal getSub() {
            return sub;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public BigDecimal getTax() {
            return tax;
        }

        public BigDecimal getTotal() {
            return total;
        }
    }

    private String id;
    private CartState state;
    private CartItem[] items;
    private CartPackage[] packages;
    private CartDiscountItem[] discounts;
    private CartPaymentItem[] payments;
    private Totals totals;

    public CartState getState() {
        return state;
    }

    public CartItem[] getItems() {
        return items;
    }

    public CartPackage[] getPackages() {
        return packages;
    }

    public CartDiscountItem[] getDiscounts() {
        return discounts;
    }

    public CartPaymentItem[] getPayments() {
        return payments;
    }

    public Totals getTotals() {
        return totals;
    }

    public BigDecimal getTotalAppliedGiftCardBalance() {
        // Payments with no method, a non-gift-card method, or no consumption amount are skipped,
        // and a cart with no payments gives ZERO. For example, gift 10.00, card 5.00 and gift 2.50
        // sum to 12.50.
        BigDecimal sum = BigDecimal.ZERO;
        if (payments != null) {
            for (CartPaymentItem payment : payments) {
                if (payment.getPaymentMethod() != null && payment.getPaymentMethod().isGiftCard()
                        && payment.getConsumption() != null && payment.getConsumption().getAmount() != null) {
                    sum = sum.add(payment.getConsumption().getAmount());
                }
            }
        }
        return sum;
    }
}
