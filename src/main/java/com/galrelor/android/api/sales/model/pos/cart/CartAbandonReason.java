/*
 * Declares an empty cart model type with no fields or methods.
 */
package com.galrelor.android.api.sales.model.pos.cart;

public class CartAbandonReason {
}
