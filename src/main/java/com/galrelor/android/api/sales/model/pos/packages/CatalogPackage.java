/*
 * Catalog package model with a name, nested pricing and an optional contract template; the
 * presence of that template alone decides whether the package counts as a contract.
 */
package com.galrelor.android.api.sales.model.pos.packages;

import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;

import java.math.BigDecimal;

public class CatalogPackage {

    public static class Pricing {
        private BigDecimal price;
        private BigDecimal discountPrice;
        private BigDecimal autopayPrice;

        public BigDecimal getPrice() {
            return price;
        }

        public BigDecimal getDiscountPrice() {
            // Falls back to the regular price when no discount price is set, so a price of 50 with
            // no discount gives 50.
            return discountPrice != null ? discountPrice : price;
        }

        public BigDecimal getAutopayPrice() {
            // Unlike the other two prices, a missing autopay price reads as zero, not null.
            return autopayPrice != null ? autopayPrice : BigDecimal.ZERO;
        }
    }

    private String id;
    private String name;
    private Pricing pricing;
    private ContractItemMetadataTemplate contractTemplate;

    public String getName() {
        return name;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public ContractItemMetadataTemplate getContractTemplate() {
        return contractTemplate;
    }

    public boolean isContract() {
        return contractTemplate != null;
    }
}
