/*
 * Catalog item model with pricing, program and series details; the sale price falls back to the
 * regular price, and the raw program type string is mapped to an enum on each call.
 */
package com.galrelor.android.api.sales.model.pos.catalog;

import com.galrelor.android.util.api.model.ProgramType;

import java.math.BigDecimal;

public class CatalogItem {

    public enum SeriesType {
        Count, Time
    }

    private String id;
    private String name;
    private BigDecimal price;
    private BigDecimal salePrice;
    private String programType;
    private SeriesType seriesType;
    private int sessionCount;
    private boolean isAutoPayItem;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getSalePrice() {
        // Returns the regular price when no sale price is set, so the result is null only when
        // both are null.
        return salePrice != null ? salePrice : price;
    }

    /** Sold below its regular price. */
    public boolean isDeal() {
        // compareTo ignores scale, so 10.0 against 10.00 is not a deal, while a sale price of 8
        // against 10 is.
        return price != null && salePrice != null && salePrice.compareTo(price) < 0;
    }

    public ProgramType getProgramTypeEnum() {
        return ProgramType.fromString(programType);
    }

    public SeriesType getSeriesType() {
        return seriesType;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public boolean isAutoPayItem() {
        return isAutoPayItem;
    }
}
