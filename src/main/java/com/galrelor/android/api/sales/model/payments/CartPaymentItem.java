/*
 * One payment applied to a cart: its id, the payment method, and a Consumption holding the amount
 * taken from that method. Cart sums these amounts for gift cards, and PaymentApi puts the id into
 * update paths.
 */
package com.galrelor.android.api.sales.model.payments;

import java.math.BigDecimal;

public class CartPaymentItem {

    public static class Consumption {
        private BigDecimal amount;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

    private String id;
    private PaymentMethod paymentMethod;
    private Consumption consumption;

    public String getId() {
        return id;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public Consumption getConsumption() {
        return consumption;
    }
}
