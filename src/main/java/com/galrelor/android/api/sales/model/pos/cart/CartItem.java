/*
 * Model for one cart line, holding the catalog item being bought and its pricing, whose discount
 * list never reaches callers as null.
 */
package com.galrelor.android.api.sales.model.pos.cart;

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;

public class CartItem {

    public static class Pricing {
        private CartItemDiscount[] discounts;

        public CartItemDiscount[] getDiscounts() {
            // An absent array comes back as a new empty array on each call, so callers can loop
            // without a null check.
            return discounts == null ? new CartItemDiscount[0] : discounts;
        }
    }

    private String id;
    private CatalogItem item;
    private Pricing pricing;

    public CatalogItem getItem() {
        return item;
    }

    public Pricing getPricing() {
        return pricing;
    }
}
