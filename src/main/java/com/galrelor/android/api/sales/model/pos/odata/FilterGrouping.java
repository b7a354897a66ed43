/*
 * Builds a composite OData filter by joining child filters with one logical operator into a single
 * string. Children can be field comparisons or nested groupings, and nested groupings are wrapped
 * in parentheses, so a tree renders as a and (b or c).
 */
package com.galrelor.android.api.sales.model.pos.odata;

import com.galrelor.android.api.sales.model.pos.ODataFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FilterGrouping implements ODataFilters.Filter {

    private final ODataFilters.Operator operator;
    private final List<ODataFilters.Filter> filters = new ArrayList<>();

    public FilterGrouping(ODataFilters.Operator operator) {
        this.operator = operator;
    }

    public FilterGrouping add(ODataFilters.Filter filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Removes only direct FilterPair children whose field equals the given name; pairs inside
     * nested groupings are left unchanged.
     */
    public void removeField(String field) {
        // The explicit iterator lets entries be removed during the walk without a concurrent
        // modification error.
        Iterator<ODataFilters.Filter> iterator = filters.iterator();
        while (iterator.hasNext()) {
            ODataFilters.Filter filter = iterator.next();
            if (filter instanceof FilterPair && ((FilterPair) filter).getField().equals(field)) {
                iterator.remove();
            }
        }
    }

    @Override
    public String toFilterString() {
        StringBuilder builder = new StringBuilder();
        for (ODataFilters.Filter filter : filters) {
            // The operator goes only between entries, so an empty group renders as an empty string
            // and a single child renders with no operator.
            if (builder.length() > 0) {
                // Locale.US keeps the lowercasing stable, so AND becomes and even under a Turkish
                // default locale.
                builder.append(' ').append(operator.name().toLowerCase(Locale.US)).append(' ');
            }
            builder.append(filter instanceof FilterGrouping ? "(" + filter.toFilterString() + ")" : filter.toFilterString());
        }
        return builder.toString();
    }
}
