package com.weldaza.fma.model;

/**
 * The shopping cart that CheckoutShoppingCart returns.
 */
public class ShoppingCart {
}
