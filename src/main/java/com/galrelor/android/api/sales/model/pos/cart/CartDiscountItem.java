/*
 * Read-only model for a discount applied to a cart, pairing an id with the catalog discount's type
 * and a free-form property map.
 */
package com.galrelor.android.api.sales.model.pos.cart;

import java.util.Map;

public class CartDiscountItem {

    public static class CatalogDiscountItem {
        private String discountType;
        /**
         * Values are untyped Objects, so callers must cast each one by key.
         */
        private Map<String, Object> properties;

        public String getDiscountType() {
            return discountType;
        }

        public Map<String, Object> getProperties() {
            return properties;
        }
    }

    private String id;
    private CatalogDiscountItem catalogDiscountItem;

    public String getId() {
        return id;
    }

    public CatalogDiscountItem getCatalogDiscountItem() {
        return catalogDiscountItem;
    }
}
