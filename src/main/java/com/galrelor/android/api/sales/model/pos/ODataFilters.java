/*
 * Collects filters for catalog queries into a single top-level AND grouping that is created on
 * first use. FilterType lists the comparison operators, Operator lists AND and OR, and Filter
 * turns one filter into query text.
 */
package com.galrelor.android.api.sales.model.pos;

import com.galrelor.android.api.sales.model.pos.odata.FilterGrouping;
import com.galrelor.android.api.sales.model.pos.odata.FilterPair;

public class ODataFilters {

    public enum FilterType {
        EQ, NE, GT, GE, LT, LE
    }

    public enum Operator {
        AND, OR
    }

    public interface Filter {
        String toFilterString();
    }

    private String rawQuery;
    private FilterGrouping filterGrouping;

    public String getRawQuery() {
        return rawQuery;
    }

    public FilterGrouping getFilterGrouping() {
        return filterGrouping;
    }

    /** Adds the filter to the top-level AND group; a pair replaces an earlier pair on the same field. */
    public ODataFilters addOrSet(Filter filter) {
        // Until the first filter is added, getFilterGrouping() returns null.
        if (filterGrouping == null) {
            filterGrouping = new FilterGrouping(Operator.AND);
        }
        if (filter instanceof FilterPair) {
            // Only a FilterPair first asks the grouping to drop entries on its field, so adding a
            // pair on "price" twice keeps only the second. Other filters are simply appended.
            filterGrouping.removeField(((FilterPair) filter).getField());
        }
        filterGrouping.add(filter);
        return this;
    }
}
