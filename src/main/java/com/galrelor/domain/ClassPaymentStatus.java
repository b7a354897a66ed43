package com.galrelor.domain;

import java.io.Serializable;

/** A class's bookability status for the signed-in client (1 bookable, 2 booked, 6 waitlistable, 8 payment required, ...). */
public class ClassPaymentStatus implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
