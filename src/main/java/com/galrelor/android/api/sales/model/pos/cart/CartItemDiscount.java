/*
 * Read-only model for one discount on a cart item: the referenced cart discount id and its
 * BigDecimal amount.
 */
package com.galrelor.android.api.sales.model.pos.cart;

import java.math.BigDecimal;

public class CartItemDiscount {

    private String cartDiscountItemId;
    private BigDecimal amount;

    public String getCartDiscountItemId() {
        return cartDiscountItemId;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
