/*
 * Holds an account alert's id and name, and classifies the alert by its name alone.
 */
package com.weldaza.fma.model;

/**
 * An alert the studio raises on the client's account.
 */
public class ClientAlert {
    public enum ClientAlertType {MISSING_BILLING_INFO, OTHER}

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ClientAlertType getType() {
        // Searches the lower-cased name for "billing", so "Missing Billing Info" gives
        // MISSING_BILLING_INFO, while a null name or any other text gives OTHER.
        return name != null && name.toLowerCase().contains("billing") ?
                ClientAlertType.MISSING_BILLING_INFO : ClientAlertType.OTHER;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ClientAlert [id=" + id + ", name=" + name + "]";
    }
}
