/*
 * Feed entry model holding a catalog item field and a catalog package field, each read through its
 * own getter.
 */
package com.galrelor.android.api.sales.model.pos.catalog;

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.google.gson.annotations.SerializedName;

public class CatalogItemOrPackageContainer {

    private CatalogItem item;
    /**
     * package is a Java keyword, so the annotation maps the JSON key "package" onto this field.
     */
    @SerializedName("package")
    private CatalogPackage catalogPackage;

    public CatalogItem getItem() {
        return item;
    }

    public CatalogPackage getPackage() {
        return catalogPackage;
    }
}
