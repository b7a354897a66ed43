/*
 * Read-only reference to a catalog feed id with an integer expiresIn value.
 */
package com.galrelor.android.api.sales.model.pos.packages;

public class CatalogFeedReference {

    private String catalogFeedId;
    private int expiresIn;

    public String getCatalogFeedId() {
        return catalogFeedId;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
