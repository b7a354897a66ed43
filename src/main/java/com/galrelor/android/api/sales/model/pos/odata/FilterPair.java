/*
 * Holds one OData comparison of a field against a value and renders it as the field, the
 * lowercased operator name and a literal.
 */
package com.galrelor.android.api.sales.model.pos.odata;

import com.galrelor.android.api.sales.model.pos.ODataFilters;

import java.util.Locale;

public class FilterPair implements ODataFilters.Filter {

    private final String field;
    private final ODataFilters.FilterType type;
    private final Object value;

    public FilterPair(String field, ODataFilters.FilterType type, Object value) {
        this.field = field;
        this.type = type;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    @Override
    public String toFilterString() {
        // Strings are quoted with inner quotes doubled, so O'Neil becomes 'O''Neil'; any other
        // value uses String.valueOf, so null renders unquoted as null.
        String literal = value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : String.valueOf(value);
        return field + " " + type.name().toLowerCase(Locale.US) + " " + literal;
    }
}
