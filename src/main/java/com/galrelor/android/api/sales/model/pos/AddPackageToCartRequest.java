/*
 * Request body for adding a package: a single catalogPackage field, set before
 * PaymentApi.addPackageToCart serializes it.
 */
package com.galrelor.android.api.sales.model.pos;

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;

public class AddPackageToCartRequest {

    private CatalogPackage catalogPackage;

    public void setCatalogPackage(CatalogPackage catalogPackage) {
        this.catalogPackage = catalogPackage;
    }
}
