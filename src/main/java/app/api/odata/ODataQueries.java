/*
 * Adds OData $filter and $orderby query parameters to an Android Uri.Builder and returns the same
 * builder, so calls can be chained. Filter text comes from the raw query when it is non-empty,
 * otherwise from the filter grouping, otherwise it is empty. appendParameter drops empty values,
 * so an empty filter or order-by adds nothing to the URI.
 */
package app.api.odata;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.galrelor.android.api.sales.model.pos.ODataFilters;
import com.galrelor.android.api.sales.model.pos.ODataOrderBy;
import org.apache.commons.lang3.time.FastDateFormat;

import java.util.Locale;

public class ODataQueries {
    private static final String ODATA_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * FastDateFormat instances are thread-safe, so one static formatter can be shared; Locale.US
     * fixes the digits it produces.
     */
    private static final FastDateFormat ODATA_DATETIME_FORMATTER =
            FastDateFormat.getInstance(ODATA_DATETIME_FORMAT, Locale.US);

    public static Uri.Builder appendFilter(Uri.Builder builder, ODataFilters filter) {

        if (filter != null) {
            appendParameter(builder, "$filter", buildFilterString(filter));
        }

        return builder;
    }

    public static String buildFilterString(@NonNull ODataFilters filter) {
        // A non-empty raw query takes precedence, and the grouping is not consulted at all.
        if (filter.getRawQuery() != null && !filter.getRawQuery().isEmpty()) {
            return filter.getRawQuery();
        } else if (filter.getFilterGrouping() != null) {
            return filter.getFilterGrouping().toFilterString();
        } else {
            return "";
        }
    }

    public static Uri.Builder appendOrderBy(Uri.Builder builder, ODataOrderBy orderBy) {
        if (orderBy != null) {
            appendParameter(builder, "$orderby", orderBy.build());
        }

        return builder;
    }

    private static void appendParameter(Uri.Builder builder, String key, Object value) {
        // String.valueOf(null) yields the text "null", which is why value is checked for null
        // separately before the emptiness check.
        String stringValue = String.valueOf(value);

        if (key != null && !key.isEmpty() &&
                value != null && !stringValue.isEmpty() &&
                builder != null) {

            builder.appendQueryParameter(key, stringValue);
        }
    }
}
