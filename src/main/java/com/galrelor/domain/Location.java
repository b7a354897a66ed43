/*
 * Serializable place record with three ids (its own, the site's and the site location's), names
 * and an exchange-approval flag; ClassTypeObject carries it inside parcels with writeSerializable.
 */
package com.galrelor.domain;

import java.io.Serializable;

public class Location implements Serializable {

    private int id;
    private int siteId;
    private int siteLocationId;
    private String name;
    private String studioName;
    private boolean isExchangeApproved;

    public int getId() {
        return id;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getSiteLocationId() {
        return siteLocationId;
    }

    public String getName() {
        return name;
    }

    public String getStudioName() {
        return studioName;
    }

    public boolean isExchangeApproved() {
        return isExchangeApproved;
    }
}
