/*
 * Model for a page of a catalog feed: its id, status, paging count and skip, and the item or
 * package entries it holds. A client-side expiration time is computed from a lifetime in seconds
 * and is kept out of the serialized data.
 */
package com.galrelor.android.api.sales.model.pos.catalog;

import java.util.Calendar;

public class CatalogFeedResponse {

    private String catalogFeedId;
    private String status;
    private int count;
    private int skip;
    private CatalogItemOrPackageContainer[] items;
    /**
     * transient keeps Gson from reading or writing this field; only setExpirationTime sets it.
     */
    private transient Calendar expirationDate;

    public boolean requestPending() {
        // Case-insensitive, so "pending" also counts; a null status gives false.
        return "Pending".equalsIgnoreCase(status);
    }

    public String getCatalogFeedId() {
        return catalogFeedId;
    }

    public void setCatalogFeedId(String catalogFeedId) {
        this.catalogFeedId = catalogFeedId;
    }

    public int getCount() {
        return count;
    }

    public int getSkip() {
        return skip;
    }

    public CatalogItemOrPackageContainer[] getItems() {
        return items;
    }

    public Calendar getExpirationDate() {
        return expirationDate;
    }

    /** The feed expires expiresIn seconds from now, less a safety margin. */
    public void setExpirationTime(int expiresIn, int marginSeconds) {
        expirationDate = Calendar.getInstance();
        // For example, expiresIn 3600 with a margin of 60 puts the expiry 3540 seconds from now.
        expirationDate.add(Calendar.SECOND, expiresIn - marginSeconds);
    }
}
