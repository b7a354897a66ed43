/*
 * Checkout body holding one int locationId, fixed when the object is constructed.
 */
package com.galrelor.android.api.sales.model.pos;

public class ConsumerCheckoutRequest {

    private int locationId;

    public ConsumerCheckoutRequest(int locationId) {
        this.locationId = locationId;
    }
}
