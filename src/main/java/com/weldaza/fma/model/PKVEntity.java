/*
 * Holds a points account's active flag, point balance, email and name.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

/**
 * The client's Perkville account: who it is, whether it is active and its point balance.
 */
public class PKVEntity implements Serializable {
    private static final long serialVersionUID = 7338815120648730457L;

    /**
     * Primitive fields, so an absent value reads as false or 0, and a zero balance looks the same
     * as one that was never set.
     */
    private boolean active;
    private int balance;
    private String email;
    private String firstName;
    private String lastName;

    public int getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        // Prints every field, including the email and names.
        return "PKVEntity [active=" + active + ", balance=" + balance + ", email=" + email + ", firstName="
                + firstName + ", lastName=" + lastName + "]";
    }
}
