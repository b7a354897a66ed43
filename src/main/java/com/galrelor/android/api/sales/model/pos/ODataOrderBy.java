/*
 * Renders a sort clause as the field followed by " asc" or " desc"; for example, ("price", true)
 * gives "price desc". Both values are fixed when the object is constructed.
 */
package com.galrelor.android.api.sales.model.pos;

public class ODataOrderBy {

    private final String field;
    private final boolean descending;

    public ODataOrderBy(String field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }

    public String build() {
        return field + (descending ? " desc" : " asc");
    }
}
