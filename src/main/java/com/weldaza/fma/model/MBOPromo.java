package com.weldaza.fma.model;

/**
 * A promotion the studio returns for a client's promo code.
 */
public class MBOPromo {
}
