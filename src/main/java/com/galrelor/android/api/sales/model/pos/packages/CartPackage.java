/*
 * Cart line model for a package: its id, catalog package, pricing and the payment method for the
 * contract, which is the only field with a setter.
 */
package com.galrelor.android.api.sales.model.pos.packages;

import com.galrelor.android.api.sales.model.payments.PaymentMethod;

import java.math.BigDecimal;

public class CartPackage {

    public static class Pricing {
        private BigDecimal autopayPrice;

        public BigDecimal getAutopayPrice() {
            // A missing autopay price reads as zero rather than null, so arithmetic on it needs no
            // null check.
            return autopayPrice != null ? autopayPrice : BigDecimal.ZERO;
        }
    }

    private String id;
    private CatalogPackage catalogPackage;
    private Pricing pricing;
    private PaymentMethod contractPaymentMethod;

    public String getId() {
        return id;
    }

    public CatalogPackage getCatalogPackage() {
        return catalogPackage;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public PaymentMethod getContractPaymentMethod() {
        return contractPaymentMethod;
    }

    /**
     * Lets the caller attach the chosen payment method after the object is created.
     */
    public void setContractPaymentMethod(PaymentMethod contractPaymentMethod) {
        this.contractPaymentMethod = contractPaymentMethod;
    }
}
