/*
 * Holds the result of a perks lookup as a serializable bean: a status string, a list of Perk
 * objects and a list of link strings. All three are set and read through plain accessors with no
 * validation, and only isSuccess interprets a value.
 */
package com.weldaza.fma.model;

import java.io.Serializable;
import java.util.List;

public class PKVGetPerksResponse implements Serializable {

    private static final long serialVersionUID = -538799720815795337L;

    private String status;

    private List<Perk> perks;

    private List<String> links;

    private static final String SUCCESS = "SUCCESS";

    public List<String> getLinks() {
        return links;
    }

    public List<Perk> getPerks() {
        return perks;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Upper-cases the status before comparing, so "success" and "Success" both match. A null
     * status returns false rather than throwing.
     */
    public boolean isSuccess() {
        return (status != null && SUCCESS.equals(status.toUpperCase()));
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public void setPerks(List<Perk> perks) {
        this.perks = perks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GetPerksResponse[status=" + status + ", perks=" + perks + ", links=" + links
                + "]";
    }

}
